/*
 * Synchronizes the masacess table with a text export whose lines hold fields separated by "},{".
 * salvarMasAcess splits each line into 35 fields and looks up the row matching both matricula and
 * mascara, updating it if found or inserting it otherwise. deletarMasAcess reads the first three
 * fields of each line and removes the matching row. Both methods parse into the instance fields
 * below, open one connection, prepare the existence query once and rebind it per line, then delete
 * the input file once the reader is closed, unless a database call failed, and print totals;
 * salvarMasAcess finally calls MasAcessQRcode.
 */
package alvevio;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.regex.Pattern;

import qrcode.MasAcessQRcode;

/**
 * The fields act as scratch space for the line being processed: each parse overwrites them in
 * field order, and the SQL bindings read them back from the object.
 */
public class MasAcess {

    /**
     * Stored and written but never part of the lookup key; only matricula and mascara identify a
     * row.
     */
    private int recnum;
    private String mascara;
    /**
     * Together with mascara this is the key used by the existence query, the update's where clause
     * and the delete.
     */
    private int matricula;
    /**
     * Kept as text; when written, ten spaces, the literal "null" or an empty string become SQL
     * NULL, and anything else is sent as a string for the database to convert.
     */
    private String data_validade;
    private String data_cartao;
    private String entrada_status, entrada_msg, entrada_linf, entrada_lsup;
    private String saida_status, saida_msg, saida_linf, saida_lsup;
    private String grupo;
    /**
     * The schedule fields are bound verbatim as strings, with no blank-to-NULL handling, unlike
     * the date and limit fields.
     */
    private String manha_seg, manha_ter, manha_qua, manha_qui, manha_sex, manha_sab, manha_dom;
    private String tarde_seg, tarde_ter, tarde_qua, tarde_qui, tarde_sex, tarde_sab, tarde_dom;
    private String noite_seg, noite_ter, noite_qua, noite_qui, noite_sex, noite_sab, noite_dom;

    /**
     * Upserts every line of FILENAME into masacess, counting updates and inserts separately, then
     * removes the file, unless a database call failed, and runs the QR code step.
     */
    public void salvarMasAcess(String FILENAME) throws IOException {

        int atualizados = 0;
        int inclusos = 0;
        boolean falhou = false;

        // The file is decoded as ISO-8859-1, so accented text only survives if the export uses
        // that charset.
        try (BufferedReader myBuffer = new BufferedReader(new InputStreamReader(new FileInputStream(FILENAME), "ISO-8859-1"))) {
            try (Connection con = ConexaoMySQLProperties.getConnection()) {
                String linha;
                // Prepared once outside the loop and rebound with the new key on each line.
                PreparedStatement stm = con.prepareStatement("select mascara from masacess where matricula=? AND mascara = ?");

                while ((linha = myBuffer.readLine()) != null) {
                    try {
                        // Pattern.quote makes "},{" a literal separator, and limit -1 keeps
                        // trailing empty fields. For example, "7},{AB},{42},{..." gives
                        // campos[0]="7", campos[1]="AB", campos[2]="42", and a full line needs 35
                        // pieces.
                        String[] campos = linha.split(Pattern.quote("},{"), -1);
                        // Integer.parseInt rejects surrounding spaces, so " 7" throws
                        // NumberFormatException, which the catch below handles.
                        recnum = Integer.parseInt(campos[0]);
                        mascara = campos[1];
                        matricula = Integer.parseInt(campos[2]);
                        data_validade = campos[3];
                        data_cartao = campos[4];
                        entrada_status = campos[5];
                        entrada_msg = campos[6];
                        entrada_linf = campos[7];
                        entrada_lsup = campos[8];
                        saida_status = campos[9];
                        saida_msg = campos[10];
                        saida_linf = campos[11];
                        saida_lsup = campos[12];
                        grupo = campos[13];
                        manha_seg = campos[14];
                        manha_ter = campos[15];
                        manha_qua = campos[16];
                        manha_qui = campos[17];
                        manha_sex = campos[18];
                        manha_sab = campos[19];
                        manha_dom = campos[20];
                        tarde_seg = campos[21];
                        tarde_ter = campos[22];
                        tarde_qua = campos[23];
                        tarde_qui = campos[24];
                        tarde_sex = campos[25];
                        tarde_sab = campos[26];
                        tarde_dom = campos[27];
                        noite_seg = campos[28];
                        noite_ter = campos[29];
                        noite_qua = campos[30];
                        noite_qui = campos[31];
                        noite_sex = campos[32];
                        noite_sab = campos[33];
                        noite_dom = campos[34];

                    } catch (ArrayIndexOutOfBoundsException | NumberFormatException exception) {
                        // The catch logs with the current matricula and mascara and skips the
                        // line, so no field left from the previous line is saved.
                        System.out.println(exception + " Matrícula:" + matricula + " Máscara:" + mascara);
                        continue;
                    }

                    //Verificando se a usuario já está cadastrado    
                    stm.setInt(1, matricula);
                    stm.setString(2, mascara);

                    ResultSet res = stm.executeQuery();
                    // A returned row means the key pair already exists, so it is updated;
                    // otherwise the else branch inserts it.
                    if (res.next()) {
                        // Holds 37 placeholders: 35 assigned columns in the same order as the
                        // insert, then matricula and mascara for the where clause.
                        String queryUpdate = "update masacess set recnum=?, mascara=?, matricula=?, data_validade=?, data_cartao=?, entrada_status=?, entrada_msg=?, entrada_linf=?, entrada_lsup=?, saida_status=?, saida_msg=?, saida_linf=?, saida_lsup=?, grupo=?, manha_seg=?, manha_ter=?, manha_qua=?, manha_qui=?, manha_sex=?, manha_sab=?, manha_dom=?, tarde_seg=?, tarde_ter=?, tarde_qua=?, tarde_qui=?, tarde_sex=?, tarde_sab=?, tarde_dom=?, noite_seg=?, noite_ter=?, noite_qua=?, noite_qui=?, noite_sex=?, noite_sab=?, noite_dom=? where matricula=? AND mascara = ?";
                        try (PreparedStatement pstmt = con.prepareStatement(queryUpdate)) {

                            pstmt.setInt(1, recnum);
                            pstmt.setString(2, mascara);
                            pstmt.setInt(3, matricula);

                            // The check is exact: a value of nine spaces is not matched and is
                            // sent as a string.
                            if (data_validade.equals("          ") || data_validade.equals("null") || data_validade.isEmpty()) {
                                pstmt.setNull(4, java.sql.Types.DATE);
                            } else {
                                pstmt.setString(4, data_validade);
                            }

                            if (data_cartao.equals("          ") || data_cartao.equals("null") || data_cartao.isEmpty()) {
                                pstmt.setNull(5, java.sql.Types.DATE);
                            } else {
                                pstmt.setString(5, data_cartao);
                            }

                            pstmt.setString(6, entrada_status);
                            pstmt.setString(7, entrada_msg);

                            if (entrada_linf.equals("          ") || entrada_linf.equals("null") || entrada_linf.isEmpty()) {
                                pstmt.setNull(8, java.sql.Types.DATE);
                            } else {
                                pstmt.setString(8, entrada_linf);
                            }

                            if (entrada_lsup.equals("          ") || entrada_lsup.equals("null") || entrada_lsup.isEmpty()) {
                                pstmt.setNull(9, java.sql.Types.DATE);
                            } else {
                                pstmt.setString(9, entrada_lsup);
                            }

                            pstmt.setString(10, saida_status);
                            pstmt.setString(11, saida_msg);

                            if (saida_linf.equals("          ") || saida_linf.equals("null") || saida_linf.isEmpty()) {
                                pstmt.setNull(12, java.sql.Types.DATE);
                            } else {
                                pstmt.setString(12, saida_linf);
                            }

                            if (saida_lsup.equals("          ") || saida_lsup.equals("null") || saida_lsup.isEmpty()) {
                                pstmt.setNull(13, java.sql.Types.DATE);
                            } else {
                                pstmt.setString(13, saida_lsup);
                            }

                            pstmt.setString(14, grupo);
                            pstmt.setString(15, manha_seg);
                            pstmt.setString(16, manha_ter);
                            pstmt.setString(17, manha_qua);
                            pstmt.setString(18, manha_qui);
                            pstmt.setString(19, manha_sex);
                            pstmt.setString(20, manha_sab);
                            pstmt.setString(21, manha_dom);
                            pstmt.setString(22, tarde_seg);
                            pstmt.setString(23, tarde_ter);
                            pstmt.setString(24, tarde_qua);
                            pstmt.setString(25, tarde_qui);
                            pstmt.setString(26, tarde_sex);
                            pstmt.setString(27, tarde_sab);
                            pstmt.setString(28, tarde_dom);
                            pstmt.setString(29, noite_seg);
                            pstmt.setString(30, noite_ter);
                            pstmt.setString(31, noite_qua);
                            pstmt.setString(32, noite_qui);
                            pstmt.setString(33, noite_sex);
                            pstmt.setString(34, noite_sab);
                            pstmt.setString(35, noite_dom);
                            // The where parameters repeat the key that was looked up, so the
                            // update rewrites the matched row and sets its key columns to the same
                            // values.
                            pstmt.setInt(36, matricula);
                            pstmt.setString(37, mascara);

                            pstmt.executeUpdate();
                            // Incremented only after executeUpdate returns. The trailing "\r"
                            // returns the cursor so the next progress print overwrites this one.
                            atualizados++;
                            System.out.print("MasAcess(s) atualizada(s):" + atualizados + "\r");
                        } catch (SQLException e) {
                            e.printStackTrace();
                            falhou = true;
                        }
                    } else {
                        // Closed before the insert is prepared; the lookup statement is reused on
                        // the next line, which reopens a result set.
                        res.close();
                        // Has 35 placeholders whose positions match the set calls below, in column
                        // order.
                        String queryInsert = "insert into masacess (recnum, mascara, matricula, data_validade, data_cartao, entrada_status, entrada_msg, entrada_linf, entrada_lsup, saida_status, saida_msg, saida_linf, saida_lsup, grupo, manha_seg, manha_ter, manha_qua, manha_qui, manha_sex, manha_sab, manha_dom, tarde_seg, tarde_ter, tarde_qua, tarde_qui, tarde_sex, tarde_sab, tarde_dom, noite_seg, noite_ter, noite_qua, noite_qui, noite_sex, noite_sab, noite_dom ) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                        try (PreparedStatement pstmt = con.prepareStatement(queryInsert)) {
                            pstmt.setInt(1, recnum);
                            pstmt.setString(2, mascara);
                            pstmt.setInt(3, matricula);

                            if (data_validade.equals("          ") || data_validade.equals("null") || data_validade.isEmpty()) {
                                pstmt.setNull(4, java.sql.Types.DATE);
                            } else {
                                pstmt.setString(4, data_validade);
                            }

                            if (data_cartao.equals("          ") || data_cartao.equals("null") || data_cartao.isEmpty()) {
                                pstmt.setNull(5, java.sql.Types.DATE);
                            } else {
                                pstmt.setString(5, data_cartao);
                            }

                            pstmt.setString(6, entrada_status);
                            pstmt.setString(7, entrada_msg);

                            if (entrada_linf.equals("          ") || entrada_linf.equals("null") || entrada_linf.isEmpty()) {
                                pstmt.setNull(8, java.sql.Types.DATE);
                            } else {
                                pstmt.setString(8, entrada_linf);
                            }

                            if (entrada_lsup.equals("          ") || entrada_lsup.equals("null") || entrada_lsup.isEmpty()) {
                                pstmt.setNull(9, java.sql.Types.DATE);
                            } else {
                                pstmt.setString(9, entrada_lsup);
                            }

                            pstmt.setString(10, saida_status);
                            pstmt.setString(11, saida_msg);

                            if (saida_linf.equals("          ") || saida_linf.equals("null") || saida_linf.isEmpty()) {
                                pstmt.setNull(12, java.sql.Types.DATE);
                            } else {
                                pstmt.setString(12, saida_linf);
                            }

                            if (saida_lsup.equals("          ") || saida_lsup.equals("null") || saida_lsup.isEmpty()) {
                                pstmt.setNull(13, java.sql.Types.DATE);
                            } else {
                                pstmt.setString(13, saida_lsup);
                            }

                            pstmt.setString(14, grupo);
                            pstmt.setString(15, manha_seg);
                            pstmt.setString(16, manha_ter);
                            pstmt.setString(17, manha_qua);
                            pstmt.setString(18, manha_qui);
                            pstmt.setString(19, manha_sex);
                            pstmt.setString(20, manha_sab);
                            pstmt.setString(21, manha_dom);
                            pstmt.setString(22, tarde_seg);
                            pstmt.setString(23, tarde_ter);
                            pstmt.setString(24, tarde_qua);
                            pstmt.setString(25, tarde_qui);
                            pstmt.setString(26, tarde_sex);
                            pstmt.setString(27, tarde_sab);
                            pstmt.setString(28, tarde_dom);
                            pstmt.setString(29, noite_seg);
                            pstmt.setString(30, noite_ter);
                            pstmt.setString(31, noite_qua);
                            pstmt.setString(32, noite_qui);
                            pstmt.setString(33, noite_sex);
                            pstmt.setString(34, noite_sab);
                            pstmt.setString(35, noite_dom);

                            pstmt.execute();
                            // Counted only when execute completes without an exception.
                            inclusos++;
                            System.out.print("MasAcess(s) cadastrada(s):" + inclusos + "\r");
                        } catch (SQLException | ArrayIndexOutOfBoundsException exception) {
                            System.out.println(exception + " Matrícula:" + matricula + " Máscara:" + mascara);
                            falhou = true;
                        }
                    }
                }
                con.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
                falhou = true;
            }
        }

        // Runs after the reader's try-with-resources has closed the stream. An IOException while
        // reading skips this, and a failed database call keeps the file, leaving it in place.
        File fileTxt = new File(FILENAME);

        // A false return is silent: the file stays and only the totals are printed.
        if (!falhou && fileTxt.delete()) {
            System.out.println(fileTxt.getName() + " foi deletado!");
        }
        System.out.println(inclusos + " Registro(s) cadastrado(s)");
        System.out.println(atualizados + " Registro(s) atualizado(s)");

        // Runs after every call, whatever the insert and update counts were.
        MasAcessQRcode QRcode = new MasAcessQRcode();
        QRcode.criaMasAcessQRcode();
    }

    /**
     * Deletes from masacess each row whose matricula and mascara appear in FILENAME, counting
     * deletions, then removes the file unless a database call failed.
     */
    public void deletarMasAcess(String FILENAME) throws IOException {

        int excluidos = 0;
        boolean falhou = false;

        try (BufferedReader myBuffer = new BufferedReader(new InputStreamReader(new FileInputStream(FILENAME), "ISO-8859-1"))) {
            try (Connection con = ConexaoMySQLProperties.getConnection()) {
                String linha;
                PreparedStatement stm = con.prepareStatement("select mascara from masacess where matricula=? AND mascara = ?");

                while ((linha = myBuffer.readLine()) != null) {
                    // Only the first three pieces are read, so a line needs at least three
                    // "},{"-separated fields.
                    String[] campos = linha.split(Pattern.quote("},{"), -1);
                    // A short or non-numeric line, such as a blank one, is logged and skipped.
                    try {
                        recnum = Integer.parseInt(campos[0]);
                        mascara = campos[1];
                        matricula = Integer.parseInt(campos[2]);
                    } catch (ArrayIndexOutOfBoundsException | NumberFormatException exception) {
                        System.out.println(exception + " linha:" + linha);
                        continue;
                    }

                    //Verificando se a usuario já está cadastrado    
                    stm.setInt(1, matricula);
                    stm.setString(2, mascara);

                    ResultSet res = stm.executeQuery();
                    // The delete only runs when the lookup finds the key pair, so the counter
                    // counts rows that matched rather than lines read.
                    if (res.next()) {
                        String queryDelete = "delete from masacess where matricula=? AND mascara = ?";
                        try (PreparedStatement pstmt = con.prepareStatement(queryDelete)) {
                            pstmt.setInt(1, matricula);
                            pstmt.setString(2, mascara);
                            pstmt.executeUpdate();
                            excluidos++;
                            // Uses println after "\r", so each deletion is printed on its own
                            // line.
                            System.out.println("MasAcess excluída:" + excluidos + "\r");
                        } catch (SQLException | ArrayIndexOutOfBoundsException exception) {
                            System.out.println(exception + " mascara:" + mascara);
                            falhou = true;
                        }
                    }
                }
                con.close();
            } catch (SQLException ex) {
                // A connection or lookup failure is printed and the remaining lines are skipped;
                // the input file is then kept for a later run.
                ex.printStackTrace();
                falhou = true;
            }
        }
        File fileTxt = new File(FILENAME);

        // As in salvarMasAcess, the file is removed only after the reader is closed, and a failed
        // delete prints nothing.
        if (!falhou && fileTxt.delete()) {
            System.out.println(fileTxt.getName() + " foi deletado!");
        }
        System.out.println(excluidos + " Registro excluído");
    }
}
