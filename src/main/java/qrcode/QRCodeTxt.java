/*
 * Command-line tool that reads the text file named by the first argument as ISO-8859-1 and writes
 * a 300-pixel PNG QR code for each line. The whole line is encoded and also becomes the file name
 * with .png appended. Files are written relative to the working directory.
 */
package qrcode;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.glxn.qrgen.QRCode;
import net.glxn.qrgen.image.ImageType;

public class QRCodeTxt {
    public static void main(String[] args) throws IOException {
        // With no argument, FILENAME stays empty and opening it throws FileNotFoundException out
        // of main.
        String FILENAME = "";
        
        if (args.length > 0) {
           FILENAME= args[0]; 
           System.out.println("Caminho:"+args[0]);
        }

        try (BufferedReader myBuffer = new BufferedReader(new InputStreamReader(
            new FileInputStream(FILENAME), "ISO-8859-1"))) {
            FileOutputStream f = null;
            String linha;
            while ((linha = myBuffer.readLine()) != null) {
                int size = 300;
                // The line ABC123 produces ABC123.png; a repeated line overwrites its earlier
                // image.
                String nomeArquivo = linha + ".png";
                System.out.println(nomeArquivo);
                try {
                    f = new FileOutputStream(nomeArquivo);
                    ByteArrayOutputStream out = QRCode.from(linha)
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
            }
            System.err.println("Fim");
        }
    }
}
