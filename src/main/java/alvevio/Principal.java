/*
 * Start of the batch program: the first argument is the command, which is the name of the method
 * to run, and the rest are that method's arguments. With no command, or an unknown one, the list
 * of commands is printed.
 */
package alvevio;

import java.io.IOException;

import qrcode.Converter;
import qrcode.MasAcessQRcode;
import qrcode.QRcodeGabarito;
import qrcode.QRcodeMatricula;
import qrcode.RegPAgQRcode;

public class Principal {

	public static void main(String[] args) throws IOException {
		String comando = args.length > 0 ? args[0] : "";
		switch (comando) {
		case "salvarEscola" -> new Escolas().salvarEscola(args[1]);
		case "salvarEscolasP" -> new EscolasP().salvarEscolasP(args[1]);
		case "deletarEscolasP" -> new EscolasP().deletarEscolasP(args[1]);
		case "salvarMasAcess" -> new MasAcess().salvarMasAcess(args[1]);
		case "deletarMasAcess" -> new MasAcess().deletarMasAcess(args[1]);
		case "criaMasAcessQRcode" -> new MasAcessQRcode().criaMasAcessQRcode();
		case "criaQRcodeGabarito" -> new QRcodeGabarito().criaQRcodeGabarito();
		case "criaQRcodeMatricula" -> new QRcodeMatricula().criaQRcodeMatricula();
		case "criaRegPagQRcode" -> new RegPAgQRcode().criaRegPagQRcode();
		case "ConverterJPEG" -> new Converter().ConverterJPEG(args[1], args[2]);
		case "ConverterFromTxtToBmpDestino" -> new Converter().ConverterFromTxtToBmpDestino(args[1], args[2]);
		case "ConverterIndividualJpgToBmp" -> new Converter().ConverterIndividualJpgToBmp(args[1], args[2]);
		default -> System.out.println("Comandos:\n"
				+ "  salvarEscola ARQUIVO\n"
				+ "  salvarEscolasP ARQUIVO\n"
				+ "  deletarEscolasP ARQUIVO\n"
				+ "  salvarMasAcess ARQUIVO\n"
				+ "  deletarMasAcess ARQUIVO\n"
				+ "  criaMasAcessQRcode\n"
				+ "  criaQRcodeGabarito\n"
				+ "  criaQRcodeMatricula\n"
				+ "  criaRegPagQRcode\n"
				+ "  ConverterJPEG DIRETORIO DESTINO\n"
				+ "  ConverterFromTxtToBmpDestino ARQUIVO DESTINO\n"
				+ "  ConverterIndividualJpgToBmp ARQUIVO DESTINO");
		}
	}
}
