/*
 * Writes a 300-pixel PNG QR code for each non-empty mascara in masacess whose data_validade is
 * today or later. Each file is named after the mask it encodes. The folder comes from the first
 * monitmen row; if monitmen has no row, the prefix stays empty and files go to the working
 * directory. A count of rows handled is printed at the end.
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
import java.time.LocalDate;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.glxn.qrgen.QRCode;
import net.glxn.qrgen.image.ImageType;

public class MasAcessQRcode {
    public void criaMasAcessQRcode() throws IOException {
        int atualizados = 0;
        String sHtdoc = "";
        LocalDate todaysDate = LocalDate.now();
         
        try (Connection con = ConexaoMySQLProperties.getConnection()){
            Statement stm = con.createStatement();
            String qMonitmen = "SELECT pasta_leitura, caminho_bitmaps FROM monitmen WHERE 1";
            ResultSet res = stm.executeQuery(qMonitmen);
            if(res.next()){
                // Upper-casing runs before the replace, so C:\app\transf\ becomes C:\APP\TRANSF\
                // and then C:\APP\IMAGENS\QRCODE\.
                sHtdoc = res.getString("pasta_leitura").toUpperCase().replace ("TRANSF\\","IMAGENS\\QRCODE\\");
            }
            FileOutputStream f = null;
            //registros da tabela
            String cmd = "SELECT `mascara` FROM `masacess` WHERE data_validade >= '"+todaysDate+"' AND mascara <> ''";
            // Executing again on the same Statement closes the monitmen ResultSet, which was
            // needed only for its first row.
            res = stm.executeQuery(cmd);
            while (res.next()) {
                String sTexto = res.getString("mascara");
                int size = 300;
                String nomeArquivo = sHtdoc+sTexto + ".png";
                System.out.println(nomeArquivo);
                try {
                    f = new FileOutputStream(nomeArquivo);
                    ByteArrayOutputStream out = QRCode.from(sTexto)
                        .to(ImageType.PNG).withSize(size, size).stream();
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
                // Counted for every row read, including rows whose file could not be written.
                atualizados++;
            } 
            con.close();
        }catch (SQLException ex){
            // A database error ends the loop, so the printed count covers only the rows handled
            // before it.
            ex.printStackTrace();
        }
        System.out.println("QRCode(s) Processado(s):"+atualizados);
    }
}
