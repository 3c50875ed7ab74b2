-- Stand-in for the host platform: the host's own tables and seed data.
CREATE SEQUENCE host_id_seq START WITH 1000000000000;

CREATE TABLE bos_account (id VARCHAR(50) PRIMARY KEY, tenantid VARCHAR(50), name VARCHAR(100));
INSERT INTO bos_account VALUES ('1700000000000001', 'tenant_demo', '样例数据中心');

CREATE TABLE bos_user (id BIGINT PRIMARY KEY, name VARCHAR(100), username VARCHAR(100), phone VARCHAR(30));
INSERT INTO bos_user VALUES (1001, '张三', 'zhangsan', '13800000001');
INSERT INTO bos_user VALUES (1002, '李四', 'lisi', '13800000002');

CREATE TABLE t_sec_user (fid BIGINT PRIMARY KEY, fopenid VARCHAR(100), favatar VARCHAR(200));
INSERT INTO t_sec_user VALUES (1001, 'openid-zhangsan', '/images/avatar/zhangsan.png');
INSERT INTO t_sec_user VALUES (1002, 'openid-lisi', NULL);

CREATE TABLE bos_org (id BIGINT PRIMARY KEY, name VARCHAR(100), parentid BIGINT);
INSERT INTO bos_org VALUES (100000, '样例集团', NULL);
INSERT INTO bos_org VALUES (100001, '样例集团华东公司', 100000);
INSERT INTO bos_org VALUES (100002, '样例集团华南公司', 100000);

CREATE TABLE bos_userorg (id BIGINT PRIMARY KEY, userid BIGINT, orgid BIGINT, ismain INT);
INSERT INTO bos_userorg VALUES (1, 1001, 100000, 0);
INSERT INTO bos_userorg VALUES (2, 1001, 100001, 1);
INSERT INTO bos_userorg VALUES (3, 1001, 100002, 0);

CREATE TABLE bos_app (id BIGINT PRIMARY KEY, number VARCHAR(50), name VARCHAR(100));
INSERT INTO bos_app VALUES (1, 'cbp', '对话机器人');
INSERT INTO bos_app VALUES (2, 'er', '费用报销');

CREATE TABLE bos_public_param (fkey VARCHAR(100) PRIMARY KEY, fvalue VARCHAR(1000));

CREATE TABLE bos_app_param (appid VARCHAR(50), orgid BIGINT, fkey VARCHAR(100), fvalue VARCHAR(1000), PRIMARY KEY (appid, orgid, fkey));
INSERT INTO bos_app_param VALUES ('83bfebc8000037ac', 100000, 'eid', '10109');
INSERT INTO bos_app_param VALUES ('83bfebc8000037ac', 100000, 'yzjdeploymentmode', '1');

CREATE TABLE open_3rdapps (id BIGINT PRIMARY KEY, number VARCHAR(50), name VARCHAR(100), creator BIGINT, syspwd VARCHAR(200),
    modifytime TIMESTAMP, enable INT, status VARCHAR(10));

-- The expense app's trip requests (see kd.fi.er.formplugin.ai).
CREATE TABLE er_tripreqbill (id BIGINT PRIMARY KEY, billstatus VARCHAR(10), applier BIGINT, destination VARCHAR(100),
    reason VARCHAR(200), startdate VARCHAR(20), enddate VARCHAR(20));

CREATE TABLE bos_tenant (id VARCHAR(50) PRIMARY KEY, name VARCHAR(100));
INSERT INTO bos_tenant VALUES ('tenant_demo', '样例租户');
