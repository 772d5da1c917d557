/*
 * Creates a 300-pixel JPEG QR code for every matricula in alunos, named GAB plus the matricula, in
 * a QR folder. It then has Converter.ConverterJPEG turn each jpg in that folder into a BMP in a
 * bitmaps folder and delete the JPEG. Both folders come from the first monitmen row: pasta_leitura
 * with TRANSF\ swapped for IMAGENS\QRCODE\, and caminho_bitmaps with FOTOS\ removed. The payload
 * is the bare matricula; GAB appears only in the file name.
 */
package qrcode;

import alvevio.ConexaoMySQLProperties;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.glxn.qrgen.QRCode;
import net.glxn.qrgen.image.ImageType;

public class QRcodeGabarito {
    public void criaQRcodeGabarito() throws IOException {
        int atualizados = 0;
        String sHtdoc = "";
        String sDestino = "";
   
        
        try (Connection con = ConexaoMySQLProperties.getConnection()){
            Statement stm = con.createStatement();
            String qMonitmen = "SELECT pasta_leitura, caminho_bitmaps FROM monitmen WHERE 1";
            ResultSet res = stm.executeQuery(qMonitmen);
            if(res.next()){
                sHtdoc = res.getString("pasta_leitura").toUpperCase().replace("TRANSF\\","IMAGENS\\QRCODE\\");
                // Example: C:\APP\FOTOS\ becomes C:\APP\, so the BMPs are written in the folder
                // that holds the photo folder.
                sDestino = res.getString("caminho_bitmaps").toUpperCase().replace("FOTOS\\","");
            }
            FileOutputStream f = null;
            //registros da tabela
            String cmd = "SELECT `matricula` FROM `alunos`";
            res = stm.executeQuery(cmd);
            while (res.next()) {
                String sTexto = res.getString("matricula");
                int size = 300;
                // Matricula 123 gives the QR folder path plus GAB123.jpg, which ConverterJPEG
                // later turns into GAB123.bmp.
                String nomeArquivo = sHtdoc+"GAB"+sTexto + ".jpg";
                System.out.println(nomeArquivo);
                try {
                    f = new FileOutputStream(nomeArquivo);
                    ByteArrayOutputStream out = QRCode.from(sTexto)
                        .to(ImageType.JPG).withSize(size, size).stream();
                    f.write(out.toByteArray());
                    f.close();
                } catch (FileNotFoundException ex) {
                    Logger
                        .getLogger(QRCodeSwing.class
                        .getName())
                        .log(Level.SEVERE, null, ex);
                } catch (IOException ex) {
                    Logger
                        .getLogger(QRCodeSwing.class
                        .getName())
                        .log(Level.SEVERE, null, ex);

                } finally {
                    if (f != null) f.close();
                }
                // Counted per row read, whether or not the image write succeeded.
                atualizados++;
            } 
            con.close();
        }catch (SQLException ex){
            throw new IOException(ex);
        }
        System.out.print("QRCode(s) Processado(s):"+atualizados);
        //coverter JPG para BMP no diretorio de BitMaps
        Converter converter = new Converter();
        // Runs after the connection has closed; an SQLException ends the method before it. It
        // converts every jpg-ending file in sHtdoc, including any written there by other generators.
        converter.ConverterJPEG(sHtdoc, sDestino);
    }
}
