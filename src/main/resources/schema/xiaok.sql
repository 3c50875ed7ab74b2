-- The project's own entities, and its preset data.
CREATE TABLE IF NOT EXISTS xiaok_init (
    id BIGINT PRIMARY KEY,
    robotid BIGINT,
    robotname VARCHAR(200),
    accountid VARCHAR(50),
    tenantid VARCHAR(50),
    clients VARCHAR(200),
    robotstatus VARCHAR(50),
    formatedcreatetime TIMESTAMP
);

CREATE TABLE IF NOT EXISTS xiaok_config (
    id BIGINT PRIMARY KEY,
    publickey VARCHAR(1000)
);

-- The dialog platform's public key (Base64 of X.509), with which hashWithPk signs each request.
MERGE INTO xiaok_config (id, publickey) KEY (id) VALUES (1,
    'MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAo/eiZCYw6K8g7bVHKWjDkClhktQ39Wh7q1l9YBfLkqQKsRsoXYXFL3Nap3KMPQS5RqcYAnnMGaYSh12FcCLyI4ADToNLixc0VTS7uZGOISHLgoxIjhY8sXSuQoOqXrdPEh1mAmwmYYwuDarKi7DjElt0dKUpubY3ghJaBjvCMnnTucGSOeGh/O6g+OU1gkbkE98IQyvUsQ/1gr2uA4iJpzvj4xZRoa0UysBcyiE85najGotykJ7owe/fw2O16y1viEM3aVUFGDwV6ybdk2SVM8rNdFELzmxqdKNUDagcJKYv0msAWQ+61lTORf5IfkcXbo5ZNhDLFod3KNlGbcnlSwIDAQAB');
