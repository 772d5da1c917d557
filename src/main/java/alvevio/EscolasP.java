/*
 * Synchronises the escolasp table with Latin-1 text files whose lines hold fields separated by
 * "},{". A row is identified by the composite key parceiro, cnpj and codigo_escola. salvarEscolasP
 * reads fourteen fields per line and updates the matching row or inserts a new one.
 * deletarEscolasP reads only the first four fields and removes matching rows. Both methods reuse
 * one prepared lookup per run, store the current line in the instance fields, and delete the input
 * file afterwards unless a database call failed.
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

public class EscolasP {

	/**
	 * recnum is written only on insert and never used to match rows; parceiro is the first part of
	 * the lookup key.
	 */
	private int recnum, parceiro;
	private String cnpj;
	private int codigo_escola;
	private String razao_social;
	private String nome_fantasia;
	private String endereco;
	private String bairro;
	private String cep;
	private String cidade;
	private String uf;
	private String telefone;
	private String email;
	private int lancado;
	
	/**
	 * Expects fourteen fields per line: recnum, parceiro, cnpj, codigo_escola, eight text columns,
	 * email and the integer lancado. Per-row SQL errors are printed and skipped, and keep the
	 * file. Parse or field-count errors escape before the file is deleted.
	 */
	public void salvarEscolasP(String FILENAME) throws IOException {
		
		int atualizados = 0;
		int inclusos = 0;
		boolean falhou = false;
		
		try {
			try (	BufferedReader myBuffer = new BufferedReader(new InputStreamReader(new FileInputStream(FILENAME),"ISO-8859-1"));){	
			
			try (Connection con = ConexaoMySQLComputex.getConnection() ){
		
			String cmd = "SELECT codigo_escola FROM escolasp WHERE parceiro=? AND cnpj=? "
			+ "AND codigo_escola=?";
			// Prepared once and reused for every line; each pass rebinds all three parameters
			// before executing, so no value carries over from the previous line.
			PreparedStatement stm = con.prepareStatement(cmd);	
			
			String linha;
			
		      // CADA LINHA TRAZ OS CAMPOS SEPARADOS POR "},{"
		      while ((linha = myBuffer.readLine()) != null) {

		    	 	// Limit -1 keeps trailing empty strings, so an empty email still lands at
		    	 	// index 12 and lancado stays at index 13.
		    	 	String[] campos = linha.split(Pattern.quote("},{"), -1);
		    	 	
		    	 	recnum = Integer.parseInt(campos[0]);
		    	 	parceiro = Integer.parseInt(campos[1]);
		    	 	cnpj = campos[2];
		    	 	codigo_escola = Integer.parseInt(campos[3]);
					razao_social = campos[4];
					nome_fantasia = campos[5]; 
					endereco = campos[6];
					bairro = campos[7];
					cep    = campos[8];
					cidade = campos[9];
					uf = campos[10];
					telefone = campos[11];
					email = campos[12];
						// lancado must parse as an integer; an empty final field throws
						// NumberFormatException and aborts the whole run.
						lancado = Integer.parseInt(campos[13]);
					
					
					stm.setInt(1, parceiro);
					stm.setString(2, cnpj);
					stm.setInt(3, codigo_escola);
					
					
				ResultSet res = stm.executeQuery();
			
					if(res.next()){ // SE A ESCOLA JÁ EXISTE, ATUALIZA O REGISTRO
						
							// The key columns appear only in the WHERE clause, and recnum is not
							// touched, so an update keeps the row's original recnum.
							String queryUpdate = "update escolasp set razao_social=?, nome_fantasia=?, endereco=?, bairro=?, cep=?, cidade=?, uf=?, telefone=?, email=?, lancado=? "
									+ "WHERE parceiro=? AND cnpj=? AND codigo_escola=?";

				
						try(PreparedStatement pstmt = con.prepareStatement(queryUpdate);) {
							
							pstmt.setString(1, razao_social);
							pstmt.setString(2, nome_fantasia);
							pstmt.setString(3, endereco);
							pstmt.setString(4, bairro);
							pstmt.setString(5, cep);
							pstmt.setString(6, cidade);
							pstmt.setString(7, uf);
							pstmt.setString(8, telefone);
							pstmt.setString(9, email);
							pstmt.setInt(10, lancado);						
							pstmt.setInt(11, parceiro);
							pstmt.setString(12, cnpj);
							pstmt.setInt(13, codigo_escola);
	
			                pstmt.executeUpdate();
			                atualizados++;
			                System.out.print("EscolasP(s) atualizado(s):"+atualizados+"\r");
		                
		                
					} catch (SQLException sqlEx) {
					
						sqlEx.printStackTrace();
						falhou = true;
					
					}
										
					} else {//SENÃO ELE FAZ O INSERT
										
						res.close();
												
						// On insert, the full key and recnum come from the line. Two lines with
						// the same key in one file lead to one insert followed by one update.
						String queryInsert = "insert into escolasp (recnum,parceiro,cnpj,codigo_escola,razao_social,nome_fantasia,endereco,bairro,cep,cidade,uf,telefone,email,lancado) "
								+ "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

							
						try(PreparedStatement pstmt = con.prepareStatement(queryInsert);) {
							
							pstmt.setInt(1, recnum);	
							pstmt.setInt(2, parceiro);
							pstmt.setString(3, cnpj);
							pstmt.setInt(4, codigo_escola);
							pstmt.setString(5, razao_social);
							pstmt.setString(6, nome_fantasia);
							pstmt.setString(7, endereco);
							pstmt.setString(8, bairro);
							pstmt.setString(9, cep);
							pstmt.setString(10, cidade);
							pstmt.setString(11, uf);
							pstmt.setString(12, telefone);
							pstmt.setString(13, email);
							pstmt.setInt(14, lancado);					
							
		                pstmt.execute();
		                inclusos++;
		                System.out.print("EscolasP(s) cadastrado(s):"+inclusos+"\r");
						    
						} catch (SQLException sqlEx) {
							sqlEx.printStackTrace();
							falhou = true;
							}
						
					} 
		    			    
		     }
     
			}
		
			}
		}catch (SQLException ex) {
		// Catches connection and lookup failures; the file is then kept for a later run.
		ex.printStackTrace(); 
		falhou = true;

		}
		
		
	    File fileTxt = new File(FILENAME);
		 
		if(!falhou && fileTxt.delete())
		
		System.out.println(fileTxt.getName() + " foi deletado!");
		    
        System.out.println(inclusos + " Registro(s) cadastrado(s)");
        System.out.println(atualizados + " Registro(s) atualizado(s)");
        
	}
	/**
	 * Uses the same line format but reads only the first four fields, so longer lines are
	 * accepted. recnum is parsed, and must be numeric, but is not used in the delete.
	 */
	public void deletarEscolasP(String FILENAME) throws IOException {
		
		int excluidos = 0;
		boolean falhou = false;
		
		try (	BufferedReader myBuffer = new BufferedReader(new InputStreamReader(new FileInputStream(FILENAME),"ISO-8859-1"));){	
		
		try (Connection con = ConexaoMySQLComputex.getConnection() ){
	
		String cmd = "SELECT cnpj FROM escolasp WHERE parceiro=? AND cnpj=? "
		+ "AND codigo_escola=?";
		// Selecting first means a key with no match is skipped silently, with nothing printed.
		PreparedStatement stm = con.prepareStatement(cmd);	
		
		String linha;
		
	      // CADA LINHA TRAZ OS CAMPOS SEPARADOS POR "},{"
	      while ((linha = myBuffer.readLine()) != null) {

	    	 	String[] campos = linha.split(Pattern.quote("},{"), -1);
	    	 	
	    	 	recnum = Integer.parseInt(campos[0]);
	    	 	parceiro = Integer.parseInt(campos[1]);
	    	 	cnpj = campos[2];
	    	 	codigo_escola = Integer.parseInt(campos[3]);
				
				stm.setInt(1, parceiro);
				stm.setString(2, cnpj);
				stm.setInt(3, codigo_escola);
				
				
			ResultSet res = stm.executeQuery();
		
				if(res.next()){ // SE A ESCOLA EXISTE, EXCLUI O REGISTRO
					
					
						// Removes every row with this key; the counter below counts lines acted
						// on, not rows deleted.
						String queryDelete = "delete FROM escolasp WHERE parceiro=? AND cnpj=? AND codigo_escola=?";
						
			
					try(PreparedStatement pstmt = con.prepareStatement(queryDelete);) {
										
						pstmt.setInt(1, parceiro);
						pstmt.setString(2, cnpj);
						pstmt.setInt(3, codigo_escola);
		                pstmt.execute();
		                excluidos++;
		                System.out.println("\r Parceiro:"+parceiro+" CNPJ:"+cnpj+" Escola:"+codigo_escola+" excluída");
	                
					} catch (SQLException sqlEx) {
					
						sqlEx.printStackTrace();
						falhou = true;
					
					}
										
				} 
	    			    
	     }
 
		}catch (SQLException ex) {
			
		ex.printStackTrace(); 
		falhou = true;
		
	}
		 
		}
		
	    // Deletion happens even if no line matched a row; an IOException from reading or a failed
	    // database call skips it.
	    File fileTxt = new File(FILENAME);
		 
		if(!falhou && fileTxt.delete())
		
		System.out.println(fileTxt.getName() + " foi deletado!");
	    
        
	}
}
