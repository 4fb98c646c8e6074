-- Schema and seed data of the stand-in server (StubServer): one organisation, a PRODUCT user with
-- dashboards and a WEB user (passwords as given here), their menus, dashboards and labels.
CREATE TABLE ORG(ORG_CODE VARCHAR(10) PRIMARY KEY, ORG_URL VARCHAR(40), ORGP_NAME VARCHAR(80),
  PROJECT_TITLE VARCHAR(80), IMG_PATH VARCHAR(80), FILE_NAME VARCHAR(80), CONTENT_PAGE VARCHAR(200));
CREATE TABLE USR(USR_CODE VARCHAR(20) PRIMARY KEY, ORG_CODE VARCHAR(10), PASSWORD VARCHAR(40),
  ORGUT_CODE VARCHAR(20), USRLH_CODE VARCHAR(20), SCREEN_TYPE VARCHAR(10), ORGDB_VISIBLE VARCHAR(1),
  USR_LOGO VARCHAR(80));
CREATE TABLE SESS(SESS_ID VARCHAR(40) PRIMARY KEY, USR_CODE VARCHAR(20));
-- drawer header labels of each screen
CREATE TABLE LABEL(FRM_ID VARCHAR(20), LB_ID VARCHAR(5), LB_TEXT VARCHAR(40));
-- pages of the profile popup
CREATE TABLE HEADER_PAGE(ORG_CODE VARCHAR(10), TITLE VARCHAR(80), LINK_VALUE VARCHAR(200), SEQ_NO NUMERIC(5));
-- shortcuts (FRM_ID FFDN0601T01) and the web menu (FRM_ID FWEB0901T01): NAME is the group
CREATE TABLE SHORTCUT(USR_CODE VARCHAR(20), FRM_ID VARCHAR(20), NAME VARCHAR(80), TITLE VARCHAR(80),
  LINK_VALUE VARCHAR(200), SEQ_NO NUMERIC(5));
CREATE TABLE MENU(ORG_CODE VARCHAR(10), CODE VARCHAR(10), NAME VARCHAR(80), SEQ_NO NUMERIC(5));
CREATE TABLE MENU_ITEM(MENU_CODE VARCHAR(10), NAME VARCHAR(80), TITLE VARCHAR(80), LINK_VALUE VARCHAR(200),
  SEQ_NO NUMERIC(5));
CREATE TABLE DASHBOARD(ORG_CODE VARCHAR(10), ORGDB_CODE VARCHAR(10), ORGDB_NAME VARCHAR(80), SEQ_NO NUMERIC(5));
CREATE TABLE KPI(ORGDB_CODE VARCHAR(10), ORGKPI_CODE VARCHAR(10), DB_GROUP VARCHAR(80), TITLE VARCHAR(80),
  SEQ_NO NUMERIC(5));

INSERT INTO ORG VALUES('ORG1', 'acme', 'Acme Trading', 'Acme Business Suite', 'img/', 'logo.png', 'jsp/T01.CTLFDN0001.View.jmo');
INSERT INTO USR VALUES('ANNA', 'ORG1', 'anna123', 'ADMIN', 'LH01', 'PRODUCT', 'Y', 'img/user.png');
INSERT INTO USR VALUES('WEBB', 'ORG1', 'webb123', 'STAFF', 'LH02', 'WEB', 'Y', 'img/user.png');

INSERT INTO LABEL VALUES('FFDN0601T01', 'L01', 'Sign out'), ('FFDN0601T01', 'L02', 'My Shortcuts'),
  ('FFDN0601T01', 'L03', 'Menus'), ('FFDN0601T01', 'L04', 'Menu Pages'), ('FFDN0601T01', 'L05', 'My Dashboards'),
  ('FFDN0601T01', 'L06', 'KPIs'), ('FWEB0901T01', 'L01', 'Sign out'), ('FWEB0901T01', 'L02', 'Web Menu'),
  ('FWEB0901T01', 'L03', 'Web Dashboards');

INSERT INTO HEADER_PAGE VALUES('ORG1', 'My Profile', 'jsp/T01.CTLUSR0101.View.jmo', 1),
  ('ORG1', 'Change Password', 'jsp/T01.CTLUSR0102.View.jmo', 2), ('ORG1', 'Help', '', 3);

INSERT INTO SHORTCUT VALUES('ANNA', 'FFDN0601T01', 'Sales', 'New Order', 'jsp/T01.CTLSAL0101.View.jmo?mode=new', 1),
  ('ANNA', 'FFDN0601T01', 'Sales', 'Order List', 'jsp/T01.CTLSAL0102.View.jmo', 2),
  ('ANNA', 'FFDN0601T01', 'Stock', 'Stock Check', 'jsp/T01.CTLSTK0101.View.jmo', 3),
  ('WEBB', 'FWEB0901T01', 'Purchase', 'New Request', 'jsp/T01.CTLPUR0101.View.jmo', 1),
  ('WEBB', 'FWEB0901T01', 'Purchase', 'Approvals', 'jsp/T01.CTLPUR0102.View.jmo', 2),
  ('WEBB', 'FWEB0901T01', 'Reports', 'Monthly Report', 'jsp/T01.CTLREP0101.View.jmo', 3);

INSERT INTO MENU VALUES('ORG1', 'M01', 'Sales', 1), ('ORG1', 'M02', 'Finance', 2);
INSERT INTO MENU_ITEM VALUES('M01', 'Orders', 'Order Entry', 'jsp/T01.CTLSAL0201.View.jmo', 1),
  ('M01', 'Orders', 'Order Search', 'jsp/T01.CTLSAL0202.View.jmo', 2),
  ('M01', 'Customers', 'Customer List', 'jsp/T01.CTLSAL0301.View.jmo', 3),
  ('M02', 'Ledger', 'Journal', 'jsp/T01.CTLFIN0101.View.jmo', 1);

INSERT INTO DASHBOARD VALUES('ORG1', 'DB1', 'Sales Dashboard', 1), ('ORG1', 'DB2', 'Finance Dashboard', 2);
INSERT INTO KPI VALUES('DB1', 'K01', 'Revenue', 'Daily Sales', 1), ('DB1', 'K02', 'Revenue', 'Monthly Sales', 2),
  ('DB1', 'K03', 'Customers', 'New Customers', 3), ('DB2', 'K04', 'Cash', 'Cash Position', 1),
  ('DB2', 'K05', 'Receivables', 'Overdue Invoices', 2);
