/*
 * Tests of the QR code commands run through Principal.main, plus QRCodeTxt.main. Before each test
 * monitmen points at QRTESTE/QR/ and QRTESTE/BMP/; then rows with keys from 9000 or ids starting
 * with T9 are inserted and one command is run. The images written are decoded with zxing to check
 * both their text and their file names. limpa removes those rows and folders afterwards.
 */
package qrcode;

import static alvevio.Apoio.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import alvevio.Principal;
import net.glxn.qrgen.QRCode;
import net.glxn.qrgen.image.ImageType;

class QRcodeTest {

	@TempDir
	Path pasta;

	@BeforeEach
	void prepara() throws Exception {
		criaPastas();
	}

	@AfterEach
	void limpa() throws Exception {
		executa("delete from masacess where matricula >= 9000");
		executa("delete from alunos where matricula >= 9000");
		executa("delete from regpag where id_cobranca like 'T9%'");
		apagaPastas();
	}

	/**
	 * Makes a 300x300 JPG QR code with QRGen in a temporary file and copies it into the test
	 * folder under the given name. Files.copy fails if that name already exists.
	 */
	File jpg(String nome, String texto) throws Exception {
		File arquivo = pasta.resolve(nome).toFile();
		Files.copy(QRCode.from(texto).to(ImageType.JPG).withSize(300, 300).file().toPath(), arquivo.toPath());
		return arquivo;
	}

	@Test
	void criaMasAcessQRcodeSoParaMascarasValidasDeHojeEmDiante() throws Exception {
		LocalDate hoje = LocalDate.now();
		// Of the four rows only HOJE has a non-empty mascara with a date of today or later. ONTEM
		// is expired, the third row has an empty mascara and SEMDATA has no date, so exactly one
		// file is expected.
		executa("insert into masacess (mascara, matricula, data_validade) values ('HOJE', 9001, ?), ('ONTEM', 9002, ?), ('', 9003, ?), ('SEMDATA', 9004, null)",
				hoje, hoje.minusDays(1), hoje);

		Principal.main(new String[] { "criaMasAcessQRcode" });

		assertArrayEquals(new String[] { "HOJE.png" }, new File(QR).list());
		assertEquals("HOJE", decodifica(new File(QR + "HOJE.png")));
	}

	@Test
	void criaQRcodeGabaritoGravaBmpComAMatricula() throws Exception {
		// The file name gets the prefix GAB, while the code holds only the matricula. Nothing may
		// be written to the QR folder.
		executa("insert into alunos (matricula) values (9001)");

		Principal.main(new String[] { "criaQRcodeGabarito" });

		assertEquals("9001", decodifica(new File(BMP + "GAB9001.bmp")));
		assertArrayEquals(new String[0], new File(QR).list());
	}

	@Test
	void criaQRcodeMatriculaGravaBmpComAMatricula() throws Exception {
		executa("insert into alunos (matricula) values (9001)");

		Principal.main(new String[] { "criaQRcodeMatricula" });

		assertEquals("9001", decodifica(new File(BMP + "QR9001.bmp")));
		assertArrayEquals(new String[0], new File(QR).list());
	}

	@Test
	void criaRegPagQRcodeSoParaCobrancasComImagem() throws Exception {
		// T92 has an empty imagem_pix and must be skipped. T91 is written to the BMP folder as
		// T91.jpg and holds the pix column's text.
		executa("insert into regpag (id_cobranca, pix, imagem_pix) values ('T91', '00020126pix', 'sim'), ('T92', 'outro', '')");

		Principal.main(new String[] { "criaRegPagQRcode" });

		assertArrayEquals(new String[] { "T91.jpg" }, new File(BMP).list());
		assertEquals("00020126pix", decodifica(new File(BMP + "T91.jpg")));
	}

	@Test
	void converterJPEGSoConverteNomesTerminadosEmJpg() throws Exception {
		jpg("a.jpg", "A");
		jpg("b.JPG", "B");
		// Text saved under a .jpg name, so it is not an image. Together with b.JPG it must stay in
		// the source folder, while a.jpg is converted and leaves it.
		Files.writeString(pasta.resolve("0ilegivel.jpg"), "texto");

		Principal.main(new String[] { "ConverterJPEG", pasta.toString(), BMP });

		assertEquals("A", decodifica(new File(BMP + "a.bmp")));
		assertArrayEquals(new String[] { "a.bmp" }, new File(BMP).list());
		assertEquals(List.of("0ilegivel.jpg", "b.JPG"), Arrays.stream(pasta.toFile().list()).sorted().toList());
	}

	@Test
	void converterFromTxtToBmpDestinoTiraGABSoDoConteudo() throws Exception {
		// The line GAB555 keeps GAB in the file name, but the QR content must be only 555.
		Path arquivo = arquivo(pasta, "linhas.txt", "GAB555");

		Principal.main(new String[] { "ConverterFromTxtToBmpDestino", arquivo.toString(), BMP });

		assertEquals("555", decodifica(new File(BMP + "GAB555.bmp")));
		assertArrayEquals(new String[] { "GAB555.bmp" }, new File(BMP).list());
	}

	@Test
	void converterIndividualJpgToBmpGravaNoDestinoEApagaOJpg() throws Exception {
		File jpg = jpg("um.jpg", "UM");

		Principal.main(new String[] { "ConverterIndividualJpgToBmp", jpg.toString(), BMP });

		assertEquals("UM", decodifica(new File(BMP + "um.bmp")));
		assertFalse(jpg.exists());
	}

	@Test
	void qrCodeTxtGravaUmPngPorLinhaNaPastaDeTrabalho() throws Exception {
		Path arquivo = arquivo(pasta, "linhas.txt", "QRTXT9001");
		// QRCodeTxt writes to the working directory, not the temporary folder, so the finally
		// block deletes the PNG even when the assertion fails.
		File png = new File("QRTXT9001.png");
		try {
			QRCodeTxt.main(new String[] { arquivo.toString() });

			assertEquals("QRTXT9001", decodifica(png));
		} finally {
			png.delete();
		}
	}
}
