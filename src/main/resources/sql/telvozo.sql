CREATE TABLE IF NOT EXISTS entete(id INT PRIMARY KEY, name VARCHAR(100), address VARCHAR(255));
CREATE TABLE IF NOT EXISTS people(id INT PRIMARY KEY, name VARCHAR(100), role VARCHAR(10));
CREATE TABLE IF NOT EXISTS printers(id INT PRIMARY KEY, name VARCHAR(100), device VARCHAR(255));
CREATE TABLE IF NOT EXISTS products(id INT PRIMARY KEY, name VARCHAR(100), price DOUBLE, printer INT DEFAULT -1);
CREATE TABLE IF NOT EXISTS salles(id INT PRIMARY KEY, name VARCHAR(100));
CREATE TABLE IF NOT EXISTS tables(id INT PRIMARY KEY, salle INT, number INT, type VARCHAR(20), x DOUBLE, y DOUBLE);
CREATE TABLE IF NOT EXISTS tickets(id INT PRIMARY KEY, numero INT, date TIMESTAMP, type VARCHAR(50),
	status VARCHAR(20), total DOUBLE, discount DOUBLE DEFAULT 0, type_discount VARCHAR(20), person INT,
	table_id INT, entete INT, reason VARCHAR(255));
CREATE TABLE IF NOT EXISTS ticketlines(id INT PRIMARY KEY, ticket INT, line INT, product INT, units INT,
	price DOUBLE, discount DOUBLE DEFAULT 0, next BOOLEAN DEFAULT FALSE, externe BOOLEAN DEFAULT FALSE);
CREATE TABLE IF NOT EXISTS ticketline_products(ticketline INT, product INT);
CREATE TABLE IF NOT EXISTS ticketline_options(ticketline INT, name VARCHAR(100), number INT, price DOUBLE,
	supplement BOOLEAN);
CREATE TABLE IF NOT EXISTS payments(ticket INT, name VARCHAR(50), total DOUBLE, paid DOUBLE);
CREATE TABLE IF NOT EXISTS stockdiary(location VARCHAR(20), product INT, units INT, date TIMESTAMP);
