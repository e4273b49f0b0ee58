-- Tables the program reads and writes. Load into each interaction database (e.g. yeast_grid):
--   mariadb yeast_grid < src/main/resources/schema.sql
-- The version check reads osprey_web.version_track, created at the end.
-- interactions uses `deprecated`, orf_info `depricated` (as the queries spell them); both 'F' or 'T'.

CREATE TABLE IF NOT EXISTS interactions (
  interaction_id      INT NOT NULL PRIMARY KEY,
  geneA               INT NOT NULL,
  geneB               INT NOT NULL,
  experimental_system VARCHAR(255) NOT NULL,
  owner               VARCHAR(255) NOT NULL,
  pubmed_id           VARCHAR(1024) NOT NULL,
  direction           VARCHAR(8) NOT NULL DEFAULT 'AB',
  bait_allele         VARCHAR(255) NOT NULL DEFAULT 'NONE',
  deprecated          CHAR(1) NOT NULL DEFAULT 'F',
  KEY (geneA),
  KEY (geneB)
);

-- one row per gene id and alias (names); queries by id use GROUP BY id
CREATE TABLE IF NOT EXISTS orf_info (
  id              INT NOT NULL,
  names           VARCHAR(255) NOT NULL,
  orf_name        VARCHAR(255) NOT NULL,
  gene_names      VARCHAR(1024) NOT NULL DEFAULT 'NONE',
  description     TEXT NOT NULL,
  external_ids    VARCHAR(1024) NOT NULL DEFAULT 'NONE',
  external_names  VARCHAR(1024) NOT NULL DEFAULT 'NONE',
  special_ids     VARCHAR(1024) NOT NULL DEFAULT 'NONE',
  special_names   VARCHAR(1024) NOT NULL DEFAULT 'NONE',
  function_ids    TEXT NOT NULL,
  process_ids     TEXT NOT NULL,
  component_ids   TEXT NOT NULL,
  function_names  TEXT NOT NULL,
  process_names   TEXT NOT NULL,
  component_names TEXT NOT NULL,
  depricated      CHAR(1) NOT NULL DEFAULT 'F',
  PRIMARY KEY (id, names),
  KEY (names)
);

-- saved networks: INSERT INTO saves VALUES (0, NOW(), '0', version, random)
CREATE TABLE IF NOT EXISTS saves (
  save_id        INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  save_date      DATETIME NOT NULL,
  save_flag      VARCHAR(8) NOT NULL DEFAULT '0',
  osprey_version VARCHAR(32) NOT NULL,
  random_test    INT NOT NULL
);

CREATE TABLE IF NOT EXISTS settings_save_info (
  save_id             INT NOT NULL,
  color_by_function   CHAR(1) NOT NULL,
  color_by_exp_system INT NOT NULL,
  graph_width         INT NOT NULL,
  graph_height        INT NOT NULL,
  background_colour   INT NOT NULL,
  category            VARCHAR(16) NOT NULL
);

CREATE TABLE IF NOT EXISTS experimental_colour_save_info (save_id INT NOT NULL, key_names TEXT NOT NULL, colour_values TEXT NOT NULL);
CREATE TABLE IF NOT EXISTS source_colour_save_info (save_id INT NOT NULL, key_names TEXT NOT NULL, colour_values TEXT NOT NULL);
CREATE TABLE IF NOT EXISTS function_colour_save_info (save_id INT NOT NULL, key_names TEXT NOT NULL, colour_values TEXT NOT NULL);
CREATE TABLE IF NOT EXISTS go_order_save_info (save_id INT NOT NULL, go_order TEXT NOT NULL);

CREATE TABLE IF NOT EXISTS node_save_info (
  save_id           INT NOT NULL,
  node_id           INT NOT NULL,
  gene_name         TEXT NOT NULL,
  orf_name          VARCHAR(255) NOT NULL,
  screen_name       VARCHAR(255) NOT NULL,
  description       TEXT NOT NULL,
  x_pos             DOUBLE NOT NULL,
  y_pos             DOUBLE NOT NULL,
  colour            INT NOT NULL,
  size              DOUBLE NOT NULL,
  locked            CHAR(1) NOT NULL,
  go_process_name   TEXT NOT NULL,
  go_function_name  TEXT NOT NULL,
  go_component_name TEXT NOT NULL,
  special_id        TEXT NOT NULL,
  special_name      TEXT NOT NULL,
  font_style        INT NOT NULL,
  font_name         VARCHAR(64) NOT NULL,
  font_size         INT NOT NULL,
  font_colour       INT NOT NULL,
  user_comment      TEXT NOT NULL,
  draw_label        VARCHAR(5) NOT NULL
);

CREATE TABLE IF NOT EXISTS edge_save_info (
  save_id             INT NOT NULL,
  node_a              INT NOT NULL,
  node_b              INT NOT NULL,
  experimental_system VARCHAR(255) NOT NULL,
  owner               VARCHAR(255) NOT NULL,
  pubmed              TEXT NOT NULL,
  length              DOUBLE NOT NULL,
  colour              INT NOT NULL,
  size                DOUBLE NOT NULL,
  direction           VARCHAR(8) NOT NULL,
  arrow_colour        INT NOT NULL,
  arrow_size          DOUBLE NOT NULL
);

CREATE DATABASE IF NOT EXISTS osprey_web;
CREATE TABLE IF NOT EXISTS osprey_web.version_track (
  current_version VARCHAR(32) NOT NULL,
  update_notice   TEXT NOT NULL
);
