/*
 * Turns JPEG files into BMP copies in a destination folder, deleting each source JPEG once its BMP
 * has been written. ConverterJPEG converts a whole directory. ConverterIndividualJpgToBmp converts
 * one path. ConverterFromTxtToBmpDestino writes a QR code JPEG for each text line and passes that
 * JPEG to ConverterIndividualJpgToBmp. Output paths are built by plain string concatenation, so
 * destino must already end with a path separator.
 */
package qrcode;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import net.glxn.qrgen.QRCode;
import net.glxn.qrgen.image.ImageType;

public class Converter {
    
    public void ConverterJPEG(String diretorio, String destino) throws IOException {
        System.out.println(diretorio);
        System.out.println(destino);
        File file = new File(diretorio);
        File[] array = file.listFiles();
        if (array == null) throw new FileNotFoundException(diretorio);
        // Only names ending in lower-case jpg are converted; .jpeg or .JPG names are skipped and
        // left untouched.
        for (File arquivos : array) { 
            String sName = arquivos.getName();
            if (sName.endsWith("jpg")) {
               // replaceAll swaps every occurrence of jpg in the name, not just the extension:
               // jpgGAB1.jpg becomes bmpGAB1.bmp.
               sName = sName.replaceAll("jpg", "bmp");
               System.out.println(sName); 
               try {
                    BufferedImage bufferedImage = ImageIO.read(arquivos);
                    // ImageIO.read returns null for a file no reader can decode.
                    if (bufferedImage == null) throw new IOException("imagem ilegível");
                    BufferedImage newBufferedImage = new BufferedImage(bufferedImage.getWidth(), bufferedImage.getHeight(), BufferedImage.TYPE_INT_RGB);
                    // Painting onto a TYPE_INT_RGB canvas with a white background fills any
                    // transparent pixels with white, because the BMP is written with no alpha
                    // channel.
                    newBufferedImage.createGraphics().drawImage(bufferedImage, 0, 0, Color.WHITE, null);
                    ImageIO.write(newBufferedImage, "bmp", new File(destino+sName)); 
                    // The source is removed only after ImageIO.write returns without throwing; a
                    // failed delete prints nothing.
                    if (arquivos.delete()){
                        System.out.println(arquivos.getName() + " foi deletado!");
                    }
                } catch (IOException erro) {
                   // A read or write failure for one file is printed, that file is kept, and the
                   // loop goes on to the next entry.
                   System.out.println("Verifique a Imagem:"+sName+" erro:"+erro);
                }  
            }
        }
    }
    
    /**
     * Each line, read as ISO-8859-1, supplies the file name (the line plus .jpg), while the QR
     * payload is the same line with every GAB removed. For example, the line GAB123 writes destino
     * GAB123.jpg encoding 123, converts it to GAB123.bmp and deletes the JPEG.
     */
    public void ConverterFromTxtToBmpDestino(String FILENAME, String destino) throws IOException {
        System.out.println("Arquivo:"+ FILENAME);
        System.out.println("Destino:"+ destino);
        try (BufferedReader myBuffer = new BufferedReader(new InputStreamReader(
            new FileInputStream(FILENAME), "ISO-8859-1"))) {
            FileOutputStream f = null;
            String linha;
            while ((linha = myBuffer.readLine()) != null) {
                int size = 300;
                String nomeArquivo = linha + ".jpg";
                System.out.println(nomeArquivo);
                try {
                    f = new FileOutputStream(destino+nomeArquivo);
                    ByteArrayOutputStream out = QRCode.from(linha.replace("GAB", ""))
                        .to(ImageType.JPG).withSize(size, size).stream();
                    f.write(out.toByteArray());
                    f.close();
                } 
                catch (FileNotFoundException ex) {
                    Logger
                        .getLogger(QRCodeSwing.class
                        .getName())
                        .log(Level.SEVERE, null, ex);
                } 
                catch (IOException ex) {
                    Logger
                        .getLogger(QRCodeSwing.class
                        .getName())
                        .log(Level.SEVERE, null, ex);
                } finally {
                    if (f != null) f.close();
                }
                // Called after every write attempt, whether or not the write succeeded; any read
                // error is caught and printed inside that method.
                this.ConverterIndividualJpgToBmp(destino+nomeArquivo, destino);
            }
            System.err.println("Fim");
        }
    }
    /**
     * Only the file-name part of FILENAME is used for the BMP, so the BMP lands in destino
     * wherever the JPEG was. It uses the same jpg-to-bmp renaming and white-background redraw as
     * ConverterJPEG.
     */
    public void ConverterIndividualJpgToBmp(String FILENAME, String destino) throws IOException {
        System.out.println("Arquivo:"+ FILENAME);
        System.out.println("Destino:"+ destino);
        File file = new File(FILENAME);
        String sName =  file.getName(); 
        sName = sName.replaceAll("jpg", "bmp");
        System.out.println(sName); 
        try {
             BufferedImage bufferedImage = ImageIO.read(file);
             if (bufferedImage == null) throw new IOException("imagem ilegível");
             BufferedImage newBufferedImage = new BufferedImage(bufferedImage.getWidth(), bufferedImage.getHeight(), BufferedImage.TYPE_INT_RGB);
             newBufferedImage.createGraphics().drawImage(bufferedImage, 0, 0, Color.WHITE, null);
             ImageIO.write(newBufferedImage, "bmp", new File(destino+sName)); 
             if (file.delete()){
                 System.out.println(file.getName() + " foi deletado!");
             }
         } catch (IOException erro) {
            System.out.println("Verifique a Imagem:"+sName+" erro:"+erro);
         }  
    }
}
