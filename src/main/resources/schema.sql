-- Tabelas lidas e gravadas pelo programa (MySQL/MariaDB).

CREATE TABLE IF NOT EXISTS escolas (
  codigo_escola INT NOT NULL PRIMARY KEY,
  razao_social VARCHAR(255), nome_fantasia VARCHAR(255), cnpj VARCHAR(20),
  endereco VARCHAR(255), bairro VARCHAR(100), cep VARCHAR(10), cidade VARCHAR(100),
  uf VARCHAR(2), telefone VARCHAR(30), email VARCHAR(255), logomarca VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS escolasp (
  recnum INT, parceiro INT NOT NULL, cnpj VARCHAR(20) NOT NULL, codigo_escola INT NOT NULL,
  razao_social VARCHAR(255), nome_fantasia VARCHAR(255), endereco VARCHAR(255),
  bairro VARCHAR(100), cep VARCHAR(10), cidade VARCHAR(100), uf VARCHAR(2),
  telefone VARCHAR(30), email VARCHAR(255), lancado INT,
  PRIMARY KEY (parceiro, cnpj, codigo_escola)
);

CREATE TABLE IF NOT EXISTS masacess (
  recnum INT, mascara VARCHAR(50) NOT NULL, matricula INT NOT NULL,
  data_validade DATE NULL, data_cartao DATE NULL,
  entrada_status VARCHAR(20), entrada_msg VARCHAR(255), entrada_linf VARCHAR(10) NULL, entrada_lsup VARCHAR(10) NULL,
  saida_status VARCHAR(20), saida_msg VARCHAR(255), saida_linf VARCHAR(10) NULL, saida_lsup VARCHAR(10) NULL,
  grupo VARCHAR(50),
  manha_seg VARCHAR(10), manha_ter VARCHAR(10), manha_qua VARCHAR(10), manha_qui VARCHAR(10), manha_sex VARCHAR(10), manha_sab VARCHAR(10), manha_dom VARCHAR(10),
  tarde_seg VARCHAR(10), tarde_ter VARCHAR(10), tarde_qua VARCHAR(10), tarde_qui VARCHAR(10), tarde_sex VARCHAR(10), tarde_sab VARCHAR(10), tarde_dom VARCHAR(10),
  noite_seg VARCHAR(10), noite_ter VARCHAR(10), noite_qua VARCHAR(10), noite_qui VARCHAR(10), noite_sex VARCHAR(10), noite_sab VARCHAR(10), noite_dom VARCHAR(10),
  PRIMARY KEY (matricula, mascara)
);

CREATE TABLE IF NOT EXISTS monitmen (
  pasta_leitura VARCHAR(255), pasta_gravacao VARCHAR(255), caminho_bitmaps VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS alunos (
  matricula INT NOT NULL PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS regpag (
  id_cobranca VARCHAR(50) NOT NULL PRIMARY KEY, pix TEXT, imagem_pix TEXT
);
