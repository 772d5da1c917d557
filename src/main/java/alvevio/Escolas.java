/*
 * Loads school records from a Latin-1 text file into the escolas table, one line per school. Each
 * line is split into twelve fields, which are copied into the instance fields, so those fields
 * only ever hold the line being processed. The code then looks the school up by codigo_escola and
 * updates the row if it exists, or inserts it if not. Running counts are printed over a single
 * console line, and the input file is deleted at the end unless a row failed to save.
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
import java.sql.Statement;
import java.util.regex.Pattern;

public class Escolas {

	/**
	 * Scratch holders for the current line; each loop pass overwrites all twelve before they are
	 * bound to a statement.
	 */
	private int codigo_escola;
	private String razao_social;
	private String nome_fantasia;
	private String cnpj;
	private String endereco;
	private String bairro;
	private String cep;
	private String cidade;
	private String uf;
	private String telefone;
	private String email;
	private String logomarca;
	
	/**
	 * Per-row insert or update errors are printed and skipped. A SQLException from the lookup or
	 * the connection ends the loop. After any of these the file is kept. An IOException, a non-numeric
	 * code (NumberFormatException) or a line with fewer than twelve fields
	 * (ArrayIndexOutOfBoundsException) escapes the method, and the file is kept.
	 */
	public void salvarEscola(String FILENAME) throws IOException {
		
		int atualizados = 0;
		int inclusos = 0;
		boolean falhou = false;
		
		try {
			try (	BufferedReader myBuffer = new BufferedReader(new InputStreamReader(new FileInputStream(FILENAME),"ISO-8859-1"));){	
			
			try (Connection con = ConexaoMySQLProperties.getConnection() ){
		
			Statement stm = con.createStatement();	
			
			String linha;
			
		     // CADA LINHA TRAZ OS CAMPOS SEPARADOS POR "},{"
		     while ((linha = myBuffer.readLine()) != null) {

		    	 	// Pattern.quote makes the braces and comma literal, and limit -1 keeps
		    	 	// trailing empty strings. For example, "a},{b},{" yields three fields, the
		    	 	// last one empty, so a blank final column still fills its index.
		    	 	String[] campos = linha.split(Pattern.quote("},{"), -1);
		    	 	
		    	 	codigo_escola = Integer.parseInt(campos[0]);
		    	 	razao_social = campos[1];
		    	 	nome_fantasia = campos[2];
					cnpj = campos[3];
					endereco = campos[4];
					bairro = campos[5];
					cep = campos[6];
					cidade = campos[7];
					uf = campos[8];
					telefone = campos[9];
					email = campos[10];
					logomarca = campos[11];
					
					// The numeric code is embedded as a quoted literal; only whether a row comes
					// back matters, and the column value is never read.
					String cmd = "select codigo_escola from escolas where codigo_escola ='"+codigo_escola+"'";

					
				ResultSet res = stm.executeQuery(cmd);
			
					if(res.next()){ // SE A ESCOLA JÁ EXISTE, ATUALIZA O REGISTRO
						
						// codigo_escola is both assigned and matched, so the key is unchanged
						// while every other column takes the line's value, empty strings included.
						String queryUpdate = "update escolas set codigo_escola=?, razao_social=?, nome_fantasia=?, cnpj=?, "
								+ "endereco=?, bairro=?, cep=?, cidade=?, uf=?, telefone=?, "
								+ "email=?, logomarca=? "
								+ "where codigo_escola = '"+codigo_escola+"'";
				
						try(PreparedStatement pstmt = con.prepareStatement(queryUpdate);) {
							
						pstmt.setInt(1, codigo_escola);
						pstmt.setString(2, razao_social);
						pstmt.setString(3, nome_fantasia);
						pstmt.setString(4, cnpj);
						pstmt.setString(5, endereco);
						pstmt.setString(6, bairro);
						pstmt.setString(7, cep);
						pstmt.setString(8, cidade);
						pstmt.setString(9, uf);
						pstmt.setString(10, telefone);
						pstmt.setString(11, email);
						pstmt.setString(12, logomarca);
	
		                pstmt.executeUpdate();
		                atualizados++;
		                // The trailing carriage return moves the cursor back, so the next count
		                // overwrites this one.
		                System.out.print("Escola(s) atualizado(s):"+atualizados+"\r");
		                
		                
					} catch (SQLException sqlEx) {
					
						sqlEx.printStackTrace();
						falhou = true;
					
					}
										
					} else {//SENÃO ELE FAZ O INSERT
										
						res.close();
						
							String queryInsert = "insert into escolas (codigo_escola, razao_social, nome_fantasia, "
									+ "cnpj, endereco, bairro, cep, cidade, "
									+ "uf, telefone, email, logomarca"
									+ ") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
							
						try(PreparedStatement pstmt = con.prepareStatement(queryInsert);) {
							
						pstmt.setInt(1, codigo_escola);
						pstmt.setString(2, razao_social);
						pstmt.setString(3, nome_fantasia);
						pstmt.setString(4, cnpj);
						pstmt.setString(5, endereco);
						pstmt.setString(6, bairro);
						pstmt.setString(7, cep);
						pstmt.setString(8, cidade);
						pstmt.setString(9, uf);
						pstmt.setString(10, telefone);
						pstmt.setString(11, email);
						pstmt.setString(12, logomarca);			
							
		                pstmt.execute();
		                inclusos++;
		                System.out.print("Escola(s) cadastrado(s):"+inclusos+"\r");
						    
						} catch (SQLException sqlEx) {
							sqlEx.printStackTrace();
							falhou = true;
							}
						
					} 
		    			    
		     }
     
			}
		
			}
		}catch (SQLException ex) {
		ex.printStackTrace(); 
		falhou = true;

		}
		
		
	    // Reached both after normal completion and after a caught SQLException; the file is
	    // removed only if every row was saved, so a failed run can be repeated.
	    File fileTxt = new File(FILENAME);
		 
		if(!falhou && fileTxt.delete())
		
		System.out.println(fileTxt.getName() + " foi deletado!");
		    
        System.out.println(inclusos + " Registro(s) cadastrado(s)");
        System.out.println(atualizados + " Registro(s) atualizado(s)");
        
	}
	
}
