/*
 * End-to-end tests of the import commands, each run through Principal.main against the database of
 * conexao.properties. Every test writes a Latin-1 input file of fields separated by "},{" into a
 * JUnit temporary folder and runs one command. It then reads the rows back with consulta and
 * checks whether the input file was deleted. All keys used are 9000 or above, so limpa can remove
 * them after each test without touching other rows.
 */
package alvevio;

import static alvevio.Apoio.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImportacaoTest {

	/**
	 * JUnit gives each test a fresh folder and removes it afterwards, so input files never carry
	 * over between tests.
	 */
	@TempDir
	Path pasta;

	@AfterEach
	void limpa() throws Exception {
		// Runs after every test, including failed ones, so rows left by a test that failed halfway
		// are still removed, along with monitmen and the QRTESTE folders.
		executa("delete from escolas where codigo_escola >= 9000");
		executa("delete from escolasp where codigo_escola >= 9000");
		executa("delete from masacess where matricula >= 9000");
		apagaPastas();
	}

	/**
	 * Builds 12 fields, the last one empty after the final "},{". The code is a String so that a
	 * test can pass a non-numeric one such as "X9". The city "São Paulo" checks that Latin-1 text
	 * round-trips.
	 */
	static String escola(String codigo, String razao) {
		return codigo + "},{" + razao + "},{Fantasia},{12345678000199},{Rua A, 10},{Centro},{01000-000},{São Paulo},{SP},{1133334444},{a@escola.br},{";
	}

	static String escolaP(int recnum, int parceiro, int codigo, String razao) {
		return recnum + "},{" + parceiro + "},{123},{" + codigo + "},{" + razao + "},{F},{Rua},{Bairro},{01000},{Cidade},{SP},{11},{e@x.br},{1";
	}

	/** 35 fields: recnum, mascara, matricula, the dates and limits given, then "S" for the rest. */
	static String masAcess(String mascara, int matricula, String validade, String cartao, String entradaLinf, String saidaMsg) {
		// 14 listed fields plus 21 copies of "S" make the 35. Position 4 is the validity date, 5
		// the card date, 8 the lower entry limit and 11 the exit message; "null", blanks and ""
		// are the file's ways of writing a missing value.
		List<String> campos = new ArrayList<>(List.of("1", mascara, "" + matricula, validade, cartao, "A", "Olá", entradaLinf, "null", "A", saidaMsg, "", "", "G"));
		campos.addAll(Collections.nCopies(21, "S"));
		return String.join("},{", campos);
	}

	@Test
	void salvarEscolaAtualizaAExistenteIncluiANovaEApagaOArquivo() throws Exception {
		// The existing 9001 row makes the run update that row instead of inserting a duplicate.
		executa("insert into escolas (codigo_escola, razao_social) values (9001, 'Antiga')");
		Path arquivo = arquivo(pasta, "escolas.txt", escola("9001", "Nova"), escola("9002", "Escola Ação"));

		Principal.main(new String[] { "salvarEscola", arquivo.toString() });

		// The trailing "|" means logomarca comes back as an empty string; a SQL NULL would show as
		// "null" through consulta.
		assertEquals(List.of("9001|Nova|São Paulo|", "9002|Escola Ação|São Paulo|"),
				consulta("select codigo_escola, razao_social, cidade, logomarca from escolas where codigo_escola >= 9000 order by 1"));
		assertFalse(Files.exists(arquivo));
	}

	@Test
	void salvarEscolaComCodigoNaoNumericoParaEMantemOArquivo() throws Exception {
		// The middle line's code is not a number. The test expects the exception to leave main
		// after line one is stored, with line three never stored and the file kept.
		Path arquivo = arquivo(pasta, "escolas.txt", escola("9001", "Boa"), escola("X9", "Ruim"), escola("9003", "Depois"));

		assertThrows(NumberFormatException.class, () -> Principal.main(new String[] { "salvarEscola", arquivo.toString() }));

		assertEquals(List.of("9001"), consulta("select codigo_escola from escolas where codigo_escola >= 9000"));
		assertTrue(Files.exists(arquivo));
	}

	@Test
	void linhaRecusadaPeloBancoMantemOArquivoParaNovaCarga() throws Exception {
		criaPastas();
		// The second line of each file is changed (a longer UF here, SPX below, a date in
		// day/month/year form for masacess) so that the database refuses it. Each first line must
		// still be stored, and all three files must survive.
		Path escolas = arquivo(pasta, "escolas.txt", escola("9001", "Boa"), escola("9002", "UF longa").replace("{SP}", "{São Paulo}"));
		Path escolasP = arquivo(pasta, "escolasp.txt", escolaP(1, 3, 9001, "Boa"), escolaP(2, 3, 9002, "UF longa").replace("{SP}", "{SPX}"));
		Path masAcess = arquivo(pasta, "masacess.txt", masAcess("M9001", 9001, "null", "null", "", ""), masAcess("M9002", 9002, "31/12/2030", "null", "", ""));

		Principal.main(new String[] { "salvarEscola", escolas.toString() });
		Principal.main(new String[] { "salvarEscolasP", escolasP.toString() });
		Principal.main(new String[] { "salvarMasAcess", masAcess.toString() });

		assertEquals(List.of("9001"), consulta("select codigo_escola from escolas where codigo_escola >= 9000"));
		assertEquals(List.of("9001"), consulta("select codigo_escola from escolasp where codigo_escola >= 9000"));
		assertEquals(List.of("M9001"), consulta("select mascara from masacess where matricula >= 9000"));
		assertTrue(Files.exists(escolas) && Files.exists(escolasP) && Files.exists(masAcess));
	}

	@Test
	void salvarEscolasPAtualizaPelaChaveCompletaSemTrocarORecnum() throws Exception {
		// Same key as the file's first line (parceiro 3, cnpj 123, code 9001) but recnum 1. The
		// file's recnum 5 must not replace it, while parceiro 4 is a new key and keeps recnum 6.
		executa("insert into escolasp (recnum, parceiro, cnpj, codigo_escola, razao_social) values (1, 3, '123', 9001, 'Antiga')");
		Path arquivo = arquivo(pasta, "escolasp.txt", escolaP(5, 3, 9001, "Nova"), escolaP(6, 4, 9001, "Outro parceiro"));

		Principal.main(new String[] { "salvarEscolasP", arquivo.toString() });

		assertEquals(List.of("1|3|Nova|1", "6|4|Outro parceiro|1"),
				consulta("select recnum, parceiro, razao_social, lancado from escolasp where codigo_escola >= 9000 order by parceiro"));
		assertFalse(Files.exists(arquivo));
	}

	@Test
	void deletarEscolasPApagaSoAChaveDaLinha() throws Exception {
		executa("insert into escolasp (recnum, parceiro, cnpj, codigo_escola) values (1, 3, '123', 9001), (2, 3, '123', 9002)");
		// Line one matches row (3, 123, 9001) and deletes it. Line two has cnpj 999, so it matches
		// nothing and 9002 stays. The leading 0 is not part of the key.
		Path arquivo = arquivo(pasta, "escolasp.txt", "0},{3},{123},{9001", "0},{3},{999},{9002");

		Principal.main(new String[] { "deletarEscolasP", arquivo.toString() });

		assertEquals(List.of("9002"), consulta("select codigo_escola from escolasp where codigo_escola >= 9000"));
		assertFalse(Files.exists(arquivo));
	}

	@Test
	void salvarMasAcessGravaDatasVaziasComoNullEGeraOQRcode() throws Exception {
		criaPastas();
		String hoje = LocalDate.now().toString();
		executa("insert into masacess (recnum, mascara, matricula, saida_msg) values (1, 'M9002', 9002, 'antiga')");
		// Line one has a card date of spaces and an empty lower limit, both expected as NULL. The
		// three-field middle line must be skipped, since no 9003 row is expected. Line three
		// updates M9002, turning "null" into NULL and replacing saida_msg.
		Path arquivo = arquivo(pasta, "masacess.txt", masAcess("M9001", 9001, hoje, "          ", "", "Até"),
				"2},{M9003},{9003", masAcess("M9002", 9002, "null", hoje, "null", "nova"));

		Principal.main(new String[] { "salvarMasAcess", arquivo.toString() });

		assertEquals(List.of("M9001|" + hoje + "|null|null|null|Até", "M9002|null|" + hoje + "|null|null|nova"),
				consulta("select mascara, data_validade, data_cartao, entrada_linf, entrada_lsup, saida_msg from masacess where matricula >= 9000 order by 1"));
		assertFalse(Files.exists(arquivo));
		// Only M9001 has a validity date, today, so only it gets a PNG in the QR folder. M9002's
		// validity is NULL.
		assertEquals("M9001", decodifica(new File(QR + "M9001.png")));
		assertFalse(new File(QR + "M9002.png").exists());
	}

	@Test
	void deletarMasAcessApagaSoAChaveDaLinha() throws Exception {
		executa("insert into masacess (mascara, matricula) values ('M9001', 9001), ('M9002', 9002)");
		// The empty middle line is skipped. The last line pairs M9002 with matricula 9003, which
		// matches no row, so M9002 must survive.
		Path arquivo = arquivo(pasta, "masacess.txt", "0},{M9001},{9001", "", "0},{M9002},{9003");

		Principal.main(new String[] { "deletarMasAcess", arquivo.toString() });

		assertEquals(List.of("M9002"), consulta("select mascara from masacess where matricula >= 9000"));
		assertFalse(Files.exists(arquivo));
	}
}
