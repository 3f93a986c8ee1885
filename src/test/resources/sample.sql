RUNSCRIPT FROM 'classpath:/sql/telvozo.sql';
INSERT INTO entete VALUES (1, 'Le Petit Zinc', '12 rue des Lilas, Lyon');
INSERT INTO people VALUES (1, 'Alice', '1'), (2, 'Bruno', '2');
INSERT INTO printers VALUES (1, 'Cuisine', 'target/cuisine.txt'), (2, 'Bar', 'target/bar.txt');
INSERT INTO products VALUES (1, 'Burger', 9.5, 1), (2, 'Frites', 3, -1), (3, 'Coca', 2.5, 2), (4, 'Menu Midi', 12, 1),
	(5, 'Tiramisu', 5, 1), (6, 'Salade', 7, 1);
INSERT INTO salles VALUES (1, 'Terrasse'), (2, 'Salle');
INSERT INTO tables VALUES (1, 1, 1, 'rectangle', 20, 20), (2, 1, 2, 'rectangle', 140, 20), (3, 1, 3, 'cercle', 260, 20),
	(4, 1, 0, 'comptoir', 20, 200), (5, 2, 4, 'rectangle', 20, 20);
INSERT INTO tickets VALUES
	(1, 101, '2026-12-12 12:05:00', 'Emporter', 'En attente', 15.5, 0, NULL, 1, NULL, 1, NULL),
	(2, 102, '2026-12-12 12:10:00', 'Emporter', 'En attente', 23.8, 2, 'montant', 2, NULL, 1, NULL),
	(3, 103, '2026-12-12 12:20:00', 'Emporter', 'En attente', 20, 0, NULL, 1, NULL, 1, NULL),
	(4, 104, '2026-12-12 12:30:00', 'Sur place', 'En attente', 21.5, 0, NULL, 2, 1, 1, NULL),
	(5, 100, '2026-12-12 11:50:00', 'Emporter', 'Payé', 9.5, 0, NULL, 1, NULL, 1, NULL);
INSERT INTO ticketlines VALUES (1, 1, 1, 1, 1, 9.5, 0, FALSE, FALSE), (2, 1, 2, 2, 2, 3, 0, FALSE, FALSE),
	(3, 2, 1, 4, 1, 12, 0, FALSE, FALSE), (4, 2, 2, 3, 2, 2.5, 0, FALSE, TRUE), (5, 2, 3, NULL, 1, 0, 0, TRUE, FALSE),
	(6, 2, 4, 6, 1, 7, 10, FALSE, FALSE), (7, 3, 1, 5, 4, 5, 0, FALSE, FALSE),
	(8, 4, 1, 6, 1, 7, 0, FALSE, FALSE), (9, 4, 2, NULL, 1, 0, 0, TRUE, FALSE), (10, 4, 3, 1, 1, 9.5, 0, FALSE, FALSE),
	(11, 4, 4, NULL, 1, 0, 0, TRUE, FALSE), (12, 4, 5, 5, 1, 5, 0, FALSE, FALSE), (13, 5, 1, 1, 1, 9.5, 0, FALSE, FALSE);
INSERT INTO ticketline_products VALUES (3, 1), (3, 3);
INSERT INTO ticketline_options VALUES (3, 'Cheddar', 2, 0.5, TRUE), (3, 'Bacon', 1, 1.5, TRUE), (3, 'Oignon', 1, 0, FALSE);
