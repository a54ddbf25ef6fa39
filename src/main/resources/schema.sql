CREATE TABLE IF NOT EXISTS uitemplate_temp (pk_temp VARCHAR(64) PRIMARY KEY, tempform_name VARCHAR(256), tenant_id VARCHAR(64),
	sys_pk_temp VARCHAR(64), pk_metadata VARCHAR(64), jsontemp BLOB);
CREATE TABLE IF NOT EXISTS uitemplate_nexus (pk_nexus VARCHAR(64) PRIMARY KEY, pk_temp VARCHAR(64), root_pk_temp VARCHAR(64),
	tenant_id VARCHAR(64), funnode VARCHAR(128), nexuskey VARCHAR(128), sysflag VARCHAR(1), isdefault VARCHAR(1));
CREATE TABLE IF NOT EXISTS uitemplate_upgrade (pk_temp_root VARCHAR(64) PRIMARY KEY, jsontemp BLOB);
CREATE TABLE IF NOT EXISTS uitemplate_ref (pk_ref VARCHAR(64) PRIMARY KEY, refname VARCHAR(256), refcode VARCHAR(128),
	refclass VARCHAR(256), refurl VARCHAR(256), md_entitypk VARCHAR(64), productType VARCHAR(64));
CREATE TABLE IF NOT EXISTS uitemplate_bo (pk_bo VARCHAR(64) PRIMARY KEY, bo_name VARCHAR(256), bo_code VARCHAR(128),
	pk_metadata VARCHAR(64), bo_tablename VARCHAR(128));
CREATE TABLE IF NOT EXISTS uitemplate_boa (pk_bo VARCHAR(64), code VARCHAR(128), name VARCHAR(256), columncode VARCHAR(128),
	datatype VARCHAR(64));
CREATE TABLE IF NOT EXISTS uitemplate_md (id VARCHAR(64) PRIMARY KEY, pk_bo VARCHAR(64), md_entity_id VARCHAR(64),
	md_component_id VARCHAR(64), versiontype VARCHAR(32), displayname VARCHAR(256));
-- the deployed metadata model, written by model deployment
CREATE TABLE IF NOT EXISTS md_class (id VARCHAR(64) PRIMARY KEY, componentid VARCHAR(64), name VARCHAR(128),
	displayname VARCHAR(256), defaulttablename VARCHAR(128), versiontype VARCHAR(32));
CREATE TABLE IF NOT EXISTS md_property (classid VARCHAR(64), name VARCHAR(128), displayname VARCHAR(256),
	columnname VARCHAR(128), datatype VARCHAR(64));
