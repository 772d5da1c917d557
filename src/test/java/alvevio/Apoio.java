/*
 * Test helper: SQL against the database of conexao.properties, Latin-1 input files, and QR code
 * reading with zxing.
 */
package alvevio;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class Apoio {

	/** The monitmen folders of the tests: relative and upper-case, so the code keeps them as they are. */
	public static final String QR = "QRTESTE/QR/", BMP = "QRTESTE/BMP/";

	/**
	 * Replaces every monitmen row with one row: read folder QR, write folder an empty string,
	 * bitmap folder BMP. It then creates both folders relative to the working directory.
	 */
	public static void criaPastas() throws Exception {
		executa("delete from monitmen");
		executa("insert into monitmen (pasta_leitura, pasta_gravacao, caminho_bitmaps) values (?, '', ?)", QR, BMP);
		new File(QR).mkdirs();
		new File(BMP).mkdirs();
	}

	/**
	 * Empties monitmen and deletes the whole QRTESTE tree, which holds both QR and BMP.
	 */
	public static void apagaPastas() throws Exception {
		executa("delete from monitmen");
		apaga(new File("QRTESTE"));
	}

	/**
	 * Opens a new connection per call and binds the values in order, so the first value fills the
	 * first "?". Connection and statement close even when the statement fails.
	 */
	public static void executa(String sql, Object... valores) throws Exception {
		try (Connection con = ConexaoMySQLProperties.getConnection(); PreparedStatement pstmt = con.prepareStatement(sql)) {
			for (int i = 0; i < valores.length; i++) {
				pstmt.setObject(i + 1, valores[i]);
			}
			pstmt.execute();
		}
	}

	/** Each row's columns joined by "|". */
	public static List<String> consulta(String sql, Object... valores) throws Exception {
		List<String> linhas = new ArrayList<>();
		try (Connection con = ConexaoMySQLProperties.getConnection(); PreparedStatement pstmt = con.prepareStatement(sql)) {
			for (int i = 0; i < valores.length; i++) {
				pstmt.setObject(i + 1, valores[i]);
			}
			// Columns are read as text, and a SQL NULL joins in as "null". A row (9001, NULL)
			// gives "9001|null", and no rows give an empty list.
			ResultSet res = pstmt.executeQuery();
			while (res.next()) {
				List<String> colunas = new ArrayList<>();
				for (int c = 1; c <= res.getMetaData().getColumnCount(); c++) {
					colunas.add(res.getString(c));
				}
				linhas.add(String.join("|", colunas));
			}
		}
		return linhas;
	}

	public static Path arquivo(Path pasta, String nome, String... linhas) throws IOException {
		Path arquivo = pasta.resolve(nome);
		// Each line gets "\n", so lines "a" and "b" give "a\nb\n". Latin-1 stores "São" as three
		// bytes, and an existing file is overwritten.
		Files.writeString(arquivo, String.join("\n", linhas) + "\n", StandardCharsets.ISO_8859_1);
		return arquivo;
	}

	public static String decodifica(File imagem) throws Exception {
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(ImageIO.read(imagem))));
		// zxing throws when no QR code is found, so a test fails rather than getting empty text.
		return new QRCodeReader().decode(bitmap).getText();
	}

	/**
	 * Deletes depth-first, because a directory can be deleted only once it is empty. A plain file
	 * lists as null and is just deleted; a failed delete is not reported.
	 */
	public static void apaga(File pasta) {
		File[] arquivos = pasta.listFiles();
		if (arquivos != null) {
			for (File f : arquivos) {
				apaga(f);
			}
		}
		pasta.delete();
	}
}
