/*
 * Creates a 300-pixel JPEG QR code for every matricula in alunos, named QR plus the matricula,
 * then converts the folder's JPEGs to BMPs. The QR folder is the first monitmen row's
 * pasta_leitura with TRANSF\ replaced by IMAGENS\QRCODE\. The BMP folder is its caminho_bitmaps
 * with FOTOS\ removed, both upper-cased. The printed count covers rows read, including rows whose
 * write failed.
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

public class QRcodeMatricula {
    public void criaQRcodeMatricula() throws IOException {
        int atualizados = 0;
        String sHtdoc = "";
        String sDestino = "";
        
        
        try (Connection con = ConexaoMySQLProperties.getConnection()){
            Statement stm = con.createStatement();
            String qMonitmen = "SELECT pasta_leitura, caminho_bitmaps FROM monitmen WHERE 1";
            ResultSet res = stm.executeQuery(qMonitmen);
            if(res.next()){
                sHtdoc = res.getString("pasta_leitura").toUpperCase().replace("TRANSF\\","IMAGENS\\QRCODE\\");
                // C:\APP\FOTOS\ becomes C:\APP\, so BMPs go one level above the photos.
                sDestino = res.getString("caminho_bitmaps").toUpperCase().replace("FOTOS\\","");
            }
            FileOutputStream f = null;
            //registros da tabela
            String cmd = "SELECT `matricula` FROM `alunos`";
            res = stm.executeQuery(cmd);
            while (res.next()) {
                String sTexto = res.getString("matricula");
                int size = 300;
                // The QR prefix keeps these files apart from the GAB files QRcodeGabarito writes
                // for the same matricula into the same folder. Matricula 123 yields QR123.jpg,
                // which is later turned into QR123.bmp.
                String nomeArquivo = sHtdoc+"QR"+sTexto + ".jpg";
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
                atualizados++;
            } 
            con.close();
        }catch (SQLException ex){
            throw new IOException(ex);
        }
        System.out.print("QRCode(s) Processado(s):"+atualizados);
        //coverter JPG para BMP no diretorio de BitMaps
        Converter converter = new Converter();
        // Not reached if the query failed. It converts and deletes every jpg-ending file in sHtdoc,
        // so any GAB JPEGs still there are converted too.
        converter.ConverterJPEG(sHtdoc, sDestino);
    }
}
