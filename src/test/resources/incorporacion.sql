-- Productos de incorporacion configurados en las tablas, banco 81.
-- TRD: lotes (cabecera 01 con detalles 2, de 1 a 99) y pie 09, que cuenta los lotes y suma sus
-- importes; se lee por identificador (adaptacion 1).
-- REG: registros de importe y control; se lee sin identificador (adaptacion 4).
-- CNT: secuencia 1 con las subsecuencias 2 y 3, y un contador sobre la 1 y la 2.
DELETE FROM TLNE.TTLCLSEC WHERE COD_BANCOGBL = 81;
DELETE FROM TLNE.TTLCLDCS WHERE COD_BANCOGBL = 81;
DELETE FROM TLNE.TTLCLPAC WHERE COD_BANCOGBL = 81;
DELETE FROM TLNE.TTLCLCOP WHERE COD_BANCOGBL = 81;
DELETE FROM TLNE.TTLCLSCT WHERE COD_BANCOGBL = 81;
DELETE FROM TLNE.TTLCLOOP WHERE COD_BANCOGBL = 81;
DELETE FROM TLNE.TTLCLDOD WHERE COD_BANCOGBL = 81;
DELETE FROM TLCL.TTLCLDAC WHERE COD_BANCOGBL = 81;
DELETE FROM TLCL.TTLCLCSE WHERE COD_BANCOGBL = 81;

INSERT INTO TLNE.TTLCLSEC (COD_BANCOGBL, COD_CLASEORD, COD_IDSECUEN, COD_IDSECREF, QNU_CARDMAX, QNU_CARDIMIN) VALUES
  (81, 'TRD', '1', NULL, 99, 1), (81, 'TRD', '2', '1', 99, 1), (81, 'TRD', '3', NULL, 1, 1),
  (81, 'REG', '1', NULL, 99, 1), (81, 'CNT', '1', NULL, 9, 1), (81, 'CNT', '2', '1', 9, 1), (81, 'CNT', '3', '1', 9, 1);
INSERT INTO TLNE.TTLCLDCS (COD_BANCOGBL, COD_CLASEORD, COD_IDSECUEN, COD_IDCAMPO, DES_IDCAMPO, COD_TIPOCA,
  COD_TIPODTO, XSN_CHKEXPRE, XSN_CHKOPERM, XSN_OBLIGATO, XSN_CACHE) VALUES
  (81, 'TRD', '1', 1, 'fecha', 0, 2, 'N', 'N', 'S', 'S'),
  (81, 'TRD', '1', 2, 'ordenante', 0, 0, 'N', 'N', 'S', 'S'),
  (81, 'TRD', '1', 3, 'importelote', 0, 1, 'N', 'S', 'S', 'S'),
  (81, 'TRD', '2', 1, 'referencia', 0, 1, 'N', 'N', 'S', 'N'),
  (81, 'TRD', '2', 2, 'importe', 0, 1, 'N', 'N', 'S', 'N'),
  (81, 'TRD', '3', 1, 'numlotes', 0, 1, 'N', 'N', 'S', 'S'),
  (81, 'TRD', '3', 2, 'totalimporte', 0, 1, 'N', 'N', 'S', 'S'),
  (81, 'REG', '1', 1, 'importe', 0, 1, 'N', 'S', 'S', 'S'),
  (81, 'REG', '1', 2, 'control', 0, 1, 'N', 'N', 'S', 'S'),
  (81, 'CNT', '1', 1, 'a', 0, 0, 'N', 'N', 'S', 'S'), (81, 'CNT', '2', 1, 'b', 0, 0, 'N', 'N', 'S', 'S'),
  (81, 'CNT', '3', 1, 'c', 0, 0, 'N', 'N', 'S', 'S');
INSERT INTO TLNE.TTLCLPAC VALUES (81, 'TRD', '1', 1, 'formatofecha', 'yyyyMMdd');
INSERT INTO TLNE.TTLCLCOP VALUES (81, 'TRD', 'NUMLOTES', 'numlotes'), (81, 'REG', 'NUMREG', 'control'),
  (81, 'CNT', 'NUMCNT', NULL);
INSERT INTO TLNE.TTLCLSCT VALUES (81, 'TRD', 'NUMLOTES', '1'), (81, 'REG', 'NUMREG', '1'), (81, 'CNT', 'NUMCNT', '1'),
  (81, 'CNT', 'NUMCNT', '2');
INSERT INTO TLNE.TTLCLOOP VALUES (81, 'TRD', 'TOTAL', 0, 'totalimporte'), (81, 'REG', 'TOTALREG', 0, 'control');
INSERT INTO TLNE.TTLCLDOD VALUES (81, 'TRD', 'TOTAL', '1', 3), (81, 'REG', 'TOTALREG', '1', 1);

INSERT INTO TLCL.TTLCLDAC (COD_BANCOGBL, COD_CLASEORD, COD_CLIECASH, COD_ADAPTACI, COD_IDSECUEN, COD_IDCAMPO,
  QNU_INICUADE, QTY_LONGCUAD, XSN_VALFIJO, XSN_RUPTURA) VALUES
  (81, 'TRD', 'CLIENTE1', 1, '1', 1, 3, 8, 'N', 'N'),
  (81, 'TRD', 'CLIENTE1', 1, '1', 2, 11, 10, 'N', 'N'),
  (81, 'TRD', 'CLIENTE1', 1, '1', 3, 21, 10, 'N', 'N'),
  (81, 'TRD', 'CLIENTE1', 1, '2', 1, 2, 6, 'N', 'N'),
  (81, 'TRD', 'CLIENTE1', 1, '2', 2, 8, 10, 'N', 'N'),
  (81, 'TRD', 'CLIENTE1', 1, '3', 1, 3, 6, 'N', 'N'),
  (81, 'TRD', 'CLIENTE1', 1, '3', 2, 9, 10, 'N', 'N'),
  (81, 'REG', 'CLIENTE1', 4, '1', 1, 1, 10, 'N', 'N'),
  (81, 'REG', 'CLIENTE1', 4, '1', 2, 11, 6, 'N', 'N'),
  (81, 'CNT', 'CLIENTE1', 1, '1', 1, 1, 1, 'N', 'N');
INSERT INTO TLCL.TTLCLCSE (COD_BANCOGBL, COD_CLASEORD, COD_CLIECASH, COD_ADAPTACI, COD_IDSECUEN, DES_IDENCUAD,
  QNU_POSCUADE) VALUES
  (81, 'TRD', 'CLIENTE1', 1, '1', '01', 1), (81, 'TRD', 'CLIENTE1', 1, '3', '09', 1);
