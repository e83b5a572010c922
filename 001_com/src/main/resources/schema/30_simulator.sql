-- Tables of the interface simulators (EfaceSimulator_C.xml of the older lineage,
-- simulator.sql.xml of the newer): templates, routes and the head and body messages.
-- Loading this file again recreates them.

-- One template an activity code; STAFF_ID_KEY and COMPARE_* are read by the newer simulator only
-- (staff tags, and the condition on the request that picks the template).
DROP TABLE IF EXISTS TD_S_EFACE_TMPL;
CREATE TABLE TD_S_EFACE_TMPL (
	ACTIVITY_CODE VARCHAR2(50) NOT NULL,
	STAFF_ID_KEY VARCHAR2(200),
	COMPARE_KEYS VARCHAR2(500),
	COMPARE_OPS VARCHAR2(200),
	COMPARE_VALUES VARCHAR2(1000),
	PRIMARY KEY (ACTIVITY_CODE)
);

-- One answer of an activity: for a staff (STAFF_ID null = every staff), under an optional
-- condition on the request, with its head and body messages (XML_ID of TD_S_EFACE_XML).
DROP TABLE IF EXISTS TD_S_EFACE_ROUTE;
CREATE TABLE TD_S_EFACE_ROUTE (
	ROUTE_ID NUMBER(12) NOT NULL,
	ACTIVITY_CODE VARCHAR2(50) NOT NULL,
	STAFF_ID VARCHAR2(200),
	HEAD_XML VARCHAR2(20),
	BODY_XML VARCHAR2(20),
	COMPARE_KEYS VARCHAR2(500),
	COMPARE_OPS VARCHAR2(200),
	COMPARE_VALUES VARCHAR2(1000),
	PRIORITY VARCHAR2(10),
	PRIMARY KEY (ROUTE_ID)
);

-- Head (XML_TYPE HEAD) and body (XML_TYPE = activity code) messages.
DROP TABLE IF EXISTS TD_S_EFACE_XML;
CREATE TABLE TD_S_EFACE_XML (
	XML_ID VARCHAR2(20) NOT NULL,
	XML_NAME VARCHAR2(100),
	XML_TYPE VARCHAR2(50),
	XML_CONTENT BLOB,
	PRIMARY KEY (XML_ID)
);

DROP SEQUENCE IF EXISTS SEQ_EFACE_ROUTE_ID;
CREATE SEQUENCE SEQ_EFACE_ROUTE_ID START WITH 1 INCREMENT BY 1;

DROP SEQUENCE IF EXISTS SEQ_EFACE_XML_ID;
CREATE SEQUENCE SEQ_EFACE_XML_ID START WITH 1 INCREMENT BY 1;
