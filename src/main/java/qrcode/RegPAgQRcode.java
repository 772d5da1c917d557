/*
 * Writes a 300-pixel JPEG QR code for each regpag row with a non-empty imagem_pix, encoding the
 * pix column and naming the file after id_cobranca. The folder is the first monitmen row's
 * caminho_bitmaps, upper-cased, with FOTOS\ replaced by PIX\ and line breaks stripped. No BMP
 * conversion follows; the JPEGs stay as written. The number of rows handled is printed at the end.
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

public class RegPAgQRcode {
    public void criaRegPagQRcode() throws IOException {
        int atualizados = 0;
        String sHtdoc = "";
        try (Connection con = ConexaoMySQLProperties.getConnection()){
            Statement stm = con.createStatement();
            FileOutputStream f = null;
            String qMonitmen = "SELECT `pasta_leitura`, `pasta_gravacao`, `caminho_bitmaps` FROM `monitmen` WHERE 1";
            ResultSet res = stm.executeQuery(qMonitmen);
            if(res.next()){
                // C:\APP\FOTOS\ becomes C:\APP\PIX\.
                sHtdoc = res.getString("caminho_bitmaps").toUpperCase().replace("FOTOS\\","PIX\\");
                // Removes any carriage return or line feed stored in caminho_bitmaps so it does
                // not end up inside every output path.
                sHtdoc = sHtdoc.replaceAll("(\\r|\\n)","");
            }
            //registros da tabela
            String cmd = "SELECT `id_cobranca`, `pix`, `imagem_pix` FROM `regpag` WHERE `imagem_pix` <> ''";
            res = stm.executeQuery(cmd);
            while (res.next()) {
                String sNome = res.getString("id_cobranca");
                String sImagem = res.getString("pix");
                int size = 300;
                // id_cobranca 42 gives the PIX folder path plus 42.jpg; a repeated id overwrites
                // the earlier file.
                String nomeArquivo = sHtdoc+sNome + ".jpg";
                System.out.println(nomeArquivo);
                try {
                    f = new FileOutputStream(nomeArquivo);
                    ByteArrayOutputStream out = QRCode.from(sImagem)
                        .to(ImageType.JPG).withSize(size, size).stream();
                    f.write(out.toByteArray());
                    f.close();
                } catch (FileNotFoundException ex) {
                    Logger.getLogger(QRCodeSwing.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IOException ex) {
                    Logger.getLogger(QRCodeSwing.class.getName()).log(Level.SEVERE, null, ex);
                } finally {
                    if (f != null) f.close();
                }
                // Counted for each row read, including rows whose image could not be written.
                atualizados++;
            } 
            con.close();
        }catch (SQLException ex){
            ex.printStackTrace();
        }
        System.out.print("QRCode(s) Processado(s):"+atualizados);
    }
}
