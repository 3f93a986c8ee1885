/*
 * Drives an order-tracking screen in JavaFX. It can show counter orders ("Comptoir") in a table
 * view, or the tables of a chosen salle at their stored positions. Picking a row or an occupied
 * table loads that order's lines into a detail list. From there the order can be paid, cancelled,
 * discounted, reprinted to kitchen printers or handed to the cashier panel. Most actions work on
 * the shared currentOrder. After an action, the emp and salleID fields decide whether the counter
 * list or the salle's tables are reloaded. Each popup is a modal Stage whose controller result is
 * read in its onHidden handler.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.format.Formats;
import com.telvozo.models.HBoxLine;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.sales.JOrderPrint;
import com.telvozo.pos.sales.JPanelTicket;
import com.telvozo.pos.ticket.EnteteInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SALLEINFO;
import com.telvozo.pos.ticket.TableInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketInfoView;
import com.telvozo.pos.ticket.TicketLineInfo;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;

import javax.swing.JFrame;

public class SuiviController {
	protected AppView m_App;

	/**
	 * Which of these buttons is placed in grid_reclame depends on the mode: the order button alone
	 * in counter mode, plat and dessert in salle mode.
	 */
	@FXML
	Button btn_reclame_plat, btn_reclame_dessert, btn_reclame_order;
	
	@FXML
	GridPane grid_reclame;

	@FXML
	FlowPane button_salles;

	/**
	 * Holds either tableView (counter mode) or pane_table (salle mode); each mode switch clears it
	 * and adds the matching node at cell 0,0.
	 */
	@FXML
	GridPane orders_pane;

	/**
	 * Row i of this table is built from ordersEmporte.get(i), so the selection index maps straight
	 * into that list.
	 */
	@FXML
	TableView tableView;

	@FXML
	Pane pane_table;
	
    @FXML
    TableColumn num_order, date_order, hour_order, type_order, etat_order, total_order, serveur_order;
	
	@FXML
	ListView list_detail;
	
	@FXML
	Label num_order_label, total_order_label;

	private Scene scene;

	/**
	 * The order whose details are displayed and on which encaisser, cancelOrder, discount, the
	 * reclame methods and updateOrder act; null means nothing is selected, and every list or table
	 * reload resets it.
	 */
	private TicketInfo currentOrder;
	/**
	 * Header data of currentOrder, passed to PrinterHelper.printAvoir when a voucher is printed
	 * after payment.
	 */
	private EnteteInfo enteteTicket;
	private List<TableInfo> tables;
	/**
	 * True while the counter view is active; together with salleID it picks what is reloaded after
	 * load, payment or cancellation.
	 */
	private boolean emp;
	/**
	 * Id of the last salle opened; -1 until one is clicked, and while it is -1 salle mode has
	 * nothing to reload.
	 */
	private int salleID;
	/**
	 * Distinct printers for the current order's products, rebuilt by prepareReclame before each
	 * reclame print.
	 */
	private List<PrinterInfo> printers;

	/**
	 * Pattern for the date column of the counter table; the time column uses the hour:minute
	 * formatter below, both applied to the same order date.
	 */
	private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");
	private static final SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");

	private DataLogicSales dlSales;
	private List<SALLEINFO> salles;
	/**
	 * Every salle-bar button, the Comptoir button first; handlers loop over it to move the
	 * selected style to the clicked one.
	 */
	private List<Button> btnSalles;
	/**
	 * Buttons reset to bg_reserved before one of them is painted bg-red, so at most one table is
	 * highlighted at a time.
	 */
	private List<Button> btnTables;
	private List<TicketInfo> ordersEmporte;
	
	/**
	 * Wires the screen in this order: data access, salle list, reclame buttons, table columns,
	 * selection listener, mode flags, then the first fill of the salle bar and the counter list.
	 */
	public void init(AppView app, Scene scene) throws BasicException {

		m_App = app;
		this.scene = scene;

		printers = new ArrayList<>();

		// The sales data layer is looked up by class name from the application; every later query
		// goes through dlSales.
		dlSales = (DataLogicSales) m_App.getBean("com.telvozo.pos.forms.DataLogicSales");
		// load salle
		salles = dlSales.getSalles();

		btnSalles = new ArrayList<>();
		btnTables = new ArrayList<>();

		// set text button reclame

		btn_reclame_plat.setWrapText(true);
		btn_reclame_plat.setText("Réclame \nPlat");
		btn_reclame_dessert.setWrapText(true);
		btn_reclame_dessert.setText("Réclame \nDessert");
		btn_reclame_order.setWrapText(true);
		btn_reclame_order.setText("Réclame \nCommande");

		// The screen starts in counter mode, so only the order reclame button and the orders table
		// are shown.
		grid_reclame.getChildren().clear();
		grid_reclame.add(btn_reclame_order, 0, 0);

		orders_pane.getChildren().clear();
		orders_pane.add(tableView, 0, 0);

		 // PropertyValueFactory reads each cell by reflection from the TicketInfoView row: for
		 // "numOrder" it looks for numOrderProperty() or getNumOrder(), so these names must match
		 // that class.
		 num_order.setCellValueFactory(new PropertyValueFactory<>("numOrder"));
		 date_order.setCellValueFactory(new PropertyValueFactory<>("dateOrder"));
		 hour_order.setCellValueFactory(new PropertyValueFactory<>("hourOrder"));
		 type_order.setCellValueFactory(new PropertyValueFactory<>("typeOrder"));
		 etat_order.setCellValueFactory(new PropertyValueFactory<>("etatOrder"));
		 total_order.setCellValueFactory(new PropertyValueFactory<>("totalOrder"));
		 serveur_order.setCellValueFactory(new PropertyValueFactory<>("serveurOrder"));
		 

		// On each new selection, loads the full order behind the selected row and fills the detail
		// list.
		tableView.getSelectionModel().selectedItemProperty().addListener(new ChangeListener() {
		    @Override
		    public void changed(ObservableValue  observableValue, Object oldValue, Object newValue) {
		    	// The index is -1 when the selection is cleared, for example when setItems
		    	// replaces the rows in loadOrderEmporte.
		    	if(tableView.getSelectionModel().getSelectedIndex() != -1) {
		    		int row = tableView.getSelectionModel().getSelectedIndex();
		    		if(row != -1) {
		    			currentOrder = ordersEmporte.get(row);
		    			try {
		    				enteteTicket = dlSales.getEnteteByTicket(currentOrder.getId());
		    				// The ticket's own lines come first, and the lines from
		    				// getTicketLineExterne are appended after them before the order is
		    				// displayed.
		    				List<TicketLineInfo> lines = dlSales.loadLines(currentOrder.getId());
		    				List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(currentOrder.getId());
							 lines.addAll(linesExterne);
		    				currentOrder.setLines(lines);
		    				loadPanier();
		    			} catch (BasicException ex) {
		            		Logger.getLogger(JOrderPrint.class.getName()).log(Level.SEVERE, null, ex);
		            	}
		    		}
		    		
		    	}
		    }
		});

		// Set before the first load so that a later load() refreshes the counter list rather than
		// a salle.
		emp = true;
		salleID = -1;

		// show les salles
		loadSalles();

		// show les orders emporte
		loadOrderEmporte();

	}

	/**
	 * Refresh entry point: rebuilds the salle bar, then reloads whichever view emp and salleID
	 * designate; a query failure is only logged.
	 */
	public void load() {
		// reload les salles
		loadSalles();
		// reload
		try {
			if (emp == true) {
				loadOrderEmporte();
			} else {
				if (salleID != -1) {
					loadTable(salleID);
				}
			}
		} catch (BasicException ex) {
			Logger.getLogger(SuiviController.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	/**
	 * Rebuilds the detail list from currentOrder and does nothing when it is null. Each displayed
	 * line is followed by its sub-products, supplements, removed ingredients and line discount,
	 * and the global discount comes last.
	 */
	public void loadPanier() {
		if (currentOrder != null) {
			num_order_label.setText("Commande N°" + String.valueOf(currentOrder.getNumero_order()));
			total_order_label.setText(currentOrder.printTotal());

			list_detail.getItems().clear();
			List<HBoxLine> list = new ArrayList<>();

			for (TicketLineInfo line : currentOrder.getLines()) {
				// Lines flagged isNext are left out of the detail list entirely, sub-items
				// included.
				if (!line.isNext()) {
					HBoxLine componentLine = new HBoxLine(line);
					list.add(componentLine);
					for (ProductInfoExt item : line.getListProducts()) {
						// A single leading space marks a sub-product of the line above.
						HBoxLine componentLineItem = new HBoxLine(" " + item.getName());
						list.add(componentLineItem);
					}
					for (OptionItemOrder supplement : line.getListSupplements()) {
						// The quantity is shown only above one: 3 of a supplement gives "+3 name",
						// while 1 gives "+name".
						if (supplement.getNumberOption() > 1) {
							HBoxLine componentLineOption = new HBoxLine(
									"+" + supplement.getNumberOption() + " " + supplement.getNameSupplement(),
									supplement.printPrice());
							list.add(componentLineOption);
						} else {
							HBoxLine componentLineOption = new HBoxLine("+" + supplement.getNameSupplement(),
									supplement.printPrice());
							list.add(componentLineOption);
						}
					}
					for (ItemOrderInfo ingredient : line.getListIngredients()) {
						// A leading "-" marks an ingredient removed from the product.
						HBoxLine componentLineIngredient = new HBoxLine("-" + ingredient.getNameSupplement());
						list.add(componentLineIngredient);
					}
					// The percentage is cast to int, so 12.5 shows as "promotion 12%"; the amount
					// comes from getDiscount, formatted as currency with a minus sign.
					if (line.getValueDiscount() > 0) {
						HBoxLine componentLineDiscount = new HBoxLine(
								" promotion " + (int) line.getValueDiscount() + "%",
								"-" + Formats.CURRENCY.formatValue(line.getDiscount()));
						list.add(componentLineDiscount);
					}
				}
			}
			if (currentOrder.getDiscount() > 0) {
				String text = "";
				// Only the "pourcentage" type shows its rate in the label; any other type shows
				// just "Promotion globale", with the amount from printDiscount.
				if ("pourcentage".equals(currentOrder.getTypeDiscount())) {
					text = "Promotion globale " + (int) currentOrder.getDiscount() + "%";
				} else {
					text = "Promotion globale";
				}
				HBoxLine componentLineDiscount = new HBoxLine(text, "-" + currentOrder.printDiscount());
				list.add(componentLineDiscount);
			}
			ObservableList observableList = FXCollections.observableArrayList();
			observableList.setAll(list);
			// setItems replaces the list's contents with the freshly built rows.
			list_detail.setItems(observableList);
		}
	}

	/**
	 * Rebuilds the salle bar: Comptoir first, then one button per salle. Comptoir gets the
	 * selected style on every rebuild.
	 */
	public void loadSalles() {
		button_salles.getChildren().clear();
		btnSalles.clear();
		Button btnEmporter = new Button("Comptoir");
		btnEmporter.setPrefWidth(140);
		btnEmporter.setPrefHeight(40);
		button_salles.getChildren().add(btnEmporter);
		btnSalles.add(btnEmporter);
		btnEmporter.getStyleClass().add("btn-salle-selected");
		// Switches to counter mode: reloads the counter orders, moves the highlight to Comptoir,
		// and swaps the reclame buttons and the center pane.
		btnEmporter.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent e) {
				emp = true;

				try {
					loadOrderEmporte();

				} catch (BasicException ex) {
					Logger.getLogger(SuiviController.class.getName()).log(Level.SEVERE, null, ex);
				}

				// First strips the selected style from every salle button and restores btn-salle,
				// so only the clicked button ends up selected.
				for (Button btn : btnSalles) {
					if (btn.getStyleClass().contains("btn-salle-selected")) {
						btn.getStyleClass().remove("btn-salle-selected");
					}
					if (!btn.getStyleClass().contains("btn-salle")) {
						btn.getStyleClass().add("btn-salle");
					}
				}

				if (btnEmporter.getStyleClass().contains("btn-salle")) {
					btnEmporter.getStyleClass().remove("btn-salle");
				}
				if (!btnEmporter.getStyleClass().contains("btn-salle-selected")) {
					btnEmporter.getStyleClass().add("btn-salle-selected");
				}

				// set button reclame

				grid_reclame.getChildren().clear();
				grid_reclame.add(btn_reclame_order, 0, 0);

				orders_pane.getChildren().clear();
				orders_pane.add(tableView, 0, 0);

				clearPanier();
			}

		});

		// Each salle button captures its SALLEINFO, so the handler knows which salle to open.
		for (SALLEINFO salle : salles) {
			Button btnSalle = new Button(salle.getName());
			btnSalle.setPrefWidth(140);
			btnSalle.setPrefHeight(40);
			button_salles.getChildren().add(btnSalle);
			btnSalles.add(btnSalle);
			btnSalle.getStyleClass().add("btn-salle");
			btnSalle.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent e) {
					// salleID and emp are set before loading, so a later refresh reopens this
					// salle even when this first load fails.
					salleID = salle.getId();
					emp = false;
					try {
						loadTable(salle.getId());

					} catch (BasicException ex) {
						Logger.getLogger(SuiviController.class.getName()).log(Level.SEVERE, null, ex);
					}
					for (Button btn : btnSalles) {
						if (btn.getStyleClass().contains("btn-salle-selected")) {
							btn.getStyleClass().remove("btn-salle-selected");
						}
						if (!btn.getStyleClass().contains("btn-salle")) {
							btn.getStyleClass().add("btn-salle");
						}
					}

					if (btnSalle.getStyleClass().contains("btn-salle")) {
						btnSalle.getStyleClass().remove("btn-salle");
					}
					if (!btnSalle.getStyleClass().contains("btn-salle-selected")) {
						btnSalle.getStyleClass().add("btn-salle-selected");
					}
					// set button reclame
					grid_reclame.getChildren().clear();
					grid_reclame.add(btn_reclame_plat, 0, 0);
					grid_reclame.add(btn_reclame_dessert, 0, 1);

					orders_pane.getChildren().clear();
					orders_pane.add(pane_table, 0, 0);

					clearPanier();
				}
			});

		}
	}

	/**
	 * Fills the counter table. Users whose role is "2" get only their own orders from
	 * loadTicketAttenteUserEMP, and other roles get the full list.
	 */
	private void loadOrderEmporte() throws BasicException {
		if ("2".equals(m_App.getAppUserView().getUser().getRole())) {
			ordersEmporte = dlSales.loadTicketAttenteUserEMP(m_App.getAppUserView().getUser().getId());
		} else {
			ordersEmporte = dlSales.loadTicketAttenteEMP();
		}
		
		// The rows are rebuilt, so the old selection and its header no longer apply.
		currentOrder = null;
		enteteTicket = null;
		List<TicketInfoView> items = new ArrayList<>();
		for (TicketInfo order : ordersEmporte) {
	
			// One view row per order, in list order, which keeps row indexes aligned with
			// ordersEmporte for the selection listener.
			items.add(new TicketInfoView(String.valueOf(order.getNumero_order()), dateFormatter.format(order.getDate()),
						timeFormatter.format(order.getDate()),order.getType(),
						order.getStatus(),order.printTotalOrder(),order.getUser().getName()));
			
		}
		
		ObservableList<TicketInfoView> data = FXCollections.observableArrayList(items);
		System.out.println("items size : " + items.size());
		tableView.setItems(data);

		clearPanier();
	}

	/**
	 * Empties only the display; currentOrder is left as it is.
	 */
	public void clearPanier() {
		list_detail.getItems().clear();
		num_order_label.setText("");
		total_order_label.setText("");
	}

	/**
	 * Opens the payment popup for the current order if it has lines. Once the popup closes with the
	 * order fully paid, the chosen payments are stored and the order is settled. The popup is
	 * non-blocking, so the settlement happens in the onHidden handler.
	 */
	public void encaisser() {
		// Nothing opens when no order is selected or the order has no lines.
		if (currentOrder != null) {
			if (currentOrder.getLinesCount() > 0) {
				try {
					String fxmlFile = "/fxml/popUp_payment.fxml";
					FXMLLoader loader = new FXMLLoader();
					Parent rootNode = loader.load(getClass().getResourceAsStream(fxmlFile));
					popUpPaymentController controller = loader.getController();
					Scene scenePop = new Scene(rootNode, 800, 500);
					scenePop.getStylesheets().add("/styles/styles.css");
					Stage modalStage = new Stage();
					modalStage.setScene(scenePop);
					modalStage.initOwner(scene.getWindow());
					modalStage.initModality(Modality.APPLICATION_MODAL);
					modalStage.initStyle(StageStyle.UTILITY);
					modalStage.setAlwaysOnTop(true);
					// The popup gets the order total and the owning scene; its result is read once
					// the window is hidden.
					controller.init(currentOrder.getTotal(), modalStage, dlSales, scene, false);
					modalStage.show();
					

					modalStage.setOnHidden(new EventHandler<WindowEvent>() {
					 @Override
					public void handle(WindowEvent event) {

						 // result[0] holds the payment list, or null when the popup was closed
						 // before the order was fully paid; then nothing is settled.
						 Object[] result = controller.getResult();
						 List<PaymentInfo> m_aPaymentInfo = (List<PaymentInfo>) result[0];
						 if (m_aPaymentInfo != null) {
							 currentOrder.setPayments(m_aPaymentInfo);
							 encaisserOrder();
						 }

					 }
				    });

				} catch (IOException e1) {

				}
			}
		}

	}

	/**
	 * Marks the order paid, prints a voucher for each "Ticket Resto" payment that covers at least
	 * the total, then refreshes the active view. A BasicException is logged and shown to the user.
	 */
	public void encaisserOrder() {
		try {
			// The payment is saved first; if this throws, no voucher is printed, no view is
			// refreshed and the error notice is shown.
			dlSales.paidTicketAttente(currentOrder, m_App.getInventoryLocation());
			PrinterHelper printer = new PrinterHelper();
			for (PaymentInfo paymentInfo : currentOrder.getPayments()) {
				// For example, with a total of 20 and a "Ticket Resto" payment of 25, the voucher
				// is printed with that payment's getChange() value; a payment of 15 prints
				// nothing.
				if ("Ticket Resto".equals(paymentInfo.getName()) && paymentInfo.getPaid() >= currentOrder.getTotal()) {
					printer.printAvoir(paymentInfo.getChange(), enteteTicket);
				}
			
			}
			// Reloading the view also resets currentOrder, so the paid order is no longer
			// selected.
			if (emp == true) {
				loadOrderEmporte();
			} else {
				if (salleID != -1) {
					loadTable(salleID);
				}
			}
		} catch (BasicException e) {
			Logger.getLogger(SuiviController.class.getName()).log(Level.SEVERE, null, e);
			new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION,
					"Paiement non enregistré.", 1500, NPosition.BOTTOM_RIGHT);
		}
	}

	/**
	 * Lays out the tables of a salle at their stored coordinates. Only occupied tables are added
	 * to btnTables, because only they take part in the red highlight. "rectangle" and "cercle"
	 * tables are clickable; "comptoir" is decoration only. The current order is dropped, as the
	 * detail list is cleared.
	 */
	public void loadTable(int idSalle) throws BasicException {
		// The order is cleared here, before any table is drawn.
		tables = dlSales.getTablesBySalle(idSalle);
		currentOrder = null;
		enteteTicket = null;

		pane_table.getChildren().clear();
		btnTables.clear();

		for (TableInfo table : tables) {
			// Coordinates are applied with setLayoutX and setLayoutY; the Pane does not reposition
			// its children, so each button stays at its stored position.
			if ("rectangle".equals(table.getType())) {
				Button btnTable = new Button(String.valueOf(table.getNumber()));
				if (table.isAvailable()) {
					btnTable.getStyleClass().add("bg_table");
				} else {
					btnTable.getStyleClass().add("bg_reserved");
					btnTables.add(btnTable);
				}

				btnTable.getStyleClass().add("btn_table");
				pane_table.getChildren().add(btnTable);
				btnTable.setLayoutX(table.getX());
				btnTable.setLayoutY(table.getY());
				btnTable.setOnAction(new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent event) {
						// The table is checked when clicked, using the TableInfo captured when the
						// plan was built, not a fresh query.
						if (!table.isAvailable()) {
							for (Button btn : btnTables) {
								if (btn.getStyleClass().contains("bg-red")) {
									btn.getStyleClass().remove("bg-red");
								}
								if (!btn.getStyleClass().contains("bg_reserved")) {
									btn.getStyleClass().add("bg_reserved");
								}
							}
							if (btnTable.getStyleClass().contains("bg_reserved")) {
								btnTable.getStyleClass().remove("bg_reserved");
							}
							if (!btnTable.getStyleClass().contains("bg-red")) {
								btnTable.getStyleClass().add("bg-red");
							}
							try {
								// Only the first order of the table is shown; a table with no
								// pending order shows none.
								List<TicketInfo> orders = dlSales.loadTicketByTable(table.getId());
								currentOrder = orders.isEmpty() ? null : orders.get(0);
								if (currentOrder != null) {
									enteteTicket = dlSales.getEnteteByTicket(currentOrder.getId());
									List<TicketLineInfo> lines = dlSales.loadLines(currentOrder.getId());
									List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(currentOrder.getId());
									 lines.addAll(linesExterne);
									currentOrder.setLines(lines);
									loadPanier();
								} else {
									clearPanier();
								}

							} catch (BasicException ex) {
								Logger.getLogger(SuiviController.class.getName()).log(Level.SEVERE, null, ex);
							}

						} else {
							clearPanier();
							for (Button btn : btnTables) {
								if (btn.getStyleClass().contains("bg-red")) {
									btn.getStyleClass().remove("bg-red");
								}
								if (!btn.getStyleClass().contains("bg_reserved")) {
									btn.getStyleClass().add("bg_reserved");
								}
							}
							AppLocal.table = table;
							m_App.getAppUserView().showTask("com.telvozo.pos.config.JCaissePanel");
							// view_back must take the old view_current before view_current is
							// overwritten; reversing these two lines would lose the previous view.
							AppLocal.view_back = AppLocal.view_current;
							AppLocal.view_current = "com.telvozo.pos.config.JCaissePanel";
						}
					}
				});

			}
			// Round tables behave like rectangles when occupied, but a free one only clears the
			// highlight and opens no panel.
			if ("cercle".equals(table.getType())) {
				Button btnBar = new Button(String.valueOf(table.getNumber()));
				btnBar.getStyleClass().add("btn_bar");
				if (table.isAvailable()) {
					btnBar.getStyleClass().add("bg_table");
				} else {
					btnBar.getStyleClass().add("bg_reserved");
					btnTables.add(btnBar);
				}

				pane_table.getChildren().add(btnBar);
				btnBar.setLayoutX(table.getX());
				btnBar.setLayoutY(table.getY());
				btnBar.setOnAction(new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent event) {
						if (!table.isAvailable()) {
							for (Button btn : btnTables) {
								if (btn.getStyleClass().contains("bg-red")) {
									btn.getStyleClass().remove("bg-red");
								}
								if (!btn.getStyleClass().contains("bg_reserved")) {
									btn.getStyleClass().add("bg_reserved");
								}
							}
							if (btnBar.getStyleClass().contains("bg_reserved")) {
								btnBar.getStyleClass().remove("bg_reserved");
							}
							if (!btnBar.getStyleClass().contains("bg-red")) {
								btnBar.getStyleClass().add("bg-red");
							}
							try {
								// As for rectangles, only the first order returned for the table
								// is shown.
								List<TicketInfo> orders = dlSales.loadTicketByTable(table.getId());
								currentOrder = orders.isEmpty() ? null : orders.get(0);
								if (currentOrder != null) {
									enteteTicket = dlSales.getEnteteByTicket(currentOrder.getId());
									List<TicketLineInfo> lines = dlSales.loadLines(currentOrder.getId());
									List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(currentOrder.getId());
									 lines.addAll(linesExterne);
									currentOrder.setLines(lines);
									loadPanier();
								} else {
									clearPanier();
								}

							} catch (BasicException ex) {
								Logger.getLogger(SuiviController.class.getName()).log(Level.SEVERE, null, ex);
							}

						} else {
							clearPanier();
							for (Button btn : btnTables) {
								if (btn.getStyleClass().contains("bg-red")) {
									btn.getStyleClass().remove("bg-red");
								}
								if (!btn.getStyleClass().contains("bg_reserved")) {
									btn.getStyleClass().add("bg_reserved");
								}
							}
						}
					}
				});
			}
			// A counter shape has no label, no handler and is not in btnTables, so it is never
			// highlighted.
			if ("comptoir".equals(table.getType())) {
				Button btnComptoir = new Button();
				btnComptoir.getStyleClass().add("btn_comptoir");
				pane_table.getChildren().add(btnComptoir);
				btnComptoir.setLayoutX(table.getX());
				btnComptoir.setLayoutY(table.getY());
			}

		}

		clearPanier();
	}

	/**
	 * Collects the distinct printers needed for currentOrder's displayed lines. It reads
	 * currentOrder without a null check, so callers must check it first. A printer id of -1 means
	 * the product has no printer.
	 */
	public void prepareReclame() {

		printers.clear();
		for (TicketLineInfo line : currentOrder.getLines()) {
			if (!line.isNext()) {
				// A menu line adds the printer of each of its sub-products and of the menu product
				// itself, and stores the menu's printer id on the line.
				if (line.isMenu()) {

					try {
						for (ProductInfoExt product : line.getListProducts()) {
							if (product.getPrinterID() != -1) {
								PrinterInfo printerTmp = dlSales.getPrinterByID(product.getPrinterID());
								// found starts at -1 and becomes 1 on an id match, so two products
								// sent to printer 3 add it only once.
								int found = -1;
								for (PrinterInfo printer : printers) {
				        			if (printer.getId() == printerTmp.getId()) {
				        				found = 1;
				        			}
				        		}
								if(found == -1) {
									printers.add(printerTmp);
								}
								
							}
						}
						ProductInfoExt productTmp = dlSales.getProductInfoById(line.getProductID());
						if (productTmp.getPrinterID() != -1) {
							line.setPrinterID(productTmp.getPrinterID());
							PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp.getPrinterID());
							int found = -1;
							for (PrinterInfo printer : printers) {
			        			if (printer.getId() == printerTmp.getId()) {
			        				found = 1;
			        			}
			        		}
							if(found == -1) {
								printers.add(printerTmp);
							}
						}
					} catch (BasicException ex) {
						// A query failure skips the rest of this line only; the loop goes on with
						// the next line.
						Logger.getLogger(JPanelTicket.class.getName()).log(Level.SEVERE, null, ex);
					}

				} else {
					// A plain line adds only its product's printer and, unlike a menu line, leaves
					// the line's printer id unchanged.
					try {
						ProductInfoExt productTmp = dlSales.getProductInfoById(line.getProductID());
						if (productTmp.getPrinterID() != -1) {
							PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp.getPrinterID());
							int found = -1;
							for (PrinterInfo printer : printers) {
			        			if (printer.getId() == printerTmp.getId()) {
			        				found = 1;
			        			}
			        		}
							if(found == -1) {
								printers.add(printerTmp);
							}
						}
					} catch (BasicException ex) {
						Logger.getLogger(JPanelTicket.class.getName()).log(Level.SEVERE, null, ex);
					}

				}
			}
		}

		
	}

	/**
	 * Each reclame rebuilds the printer list first, so it always matches the order being printed.
	 */
	public void reclameOrder() {
		if (currentOrder != null) {
			prepareReclame();
			PrinterHelper printer = new PrinterHelper();
			printer.printOrder(currentOrder, printers);
		}
	}

	public void reclamePlat() {
		if (currentOrder != null) {
			prepareReclame();
			PrinterHelper printer = new PrinterHelper();
			printer.printPlat(currentOrder, printers);
		}
	}

	public void reclameDessert() {
		if (currentOrder != null) {
			prepareReclame();
			PrinterHelper printer = new PrinterHelper();
			printer.printDessert(currentOrder, printers);
		}
	}

	/**
	 * Opens the cancel popup. Its result gives the text in index 0, passed to dlSales.cancelOrder,
	 * and a Boolean confirmation in index 1.
	 */
	public void cancelOrder() {
		if (currentOrder != null) {
			try {
				String fxmlFile = "/fxml/popUp_cancel.fxml";
				FXMLLoader loader = new FXMLLoader();
				Parent rootNode = loader.load(getClass().getResourceAsStream(fxmlFile));
				cancelOrderController controller = loader.getController();
				Scene scenePop = new Scene(rootNode, 400, 200);
				scenePop.getStylesheets().add("/styles/styles.css");
				Stage modalStage = new Stage();
				modalStage.setScene(scenePop);
				modalStage.initOwner(scene.getWindow());
				modalStage.initModality(Modality.APPLICATION_MODAL);
				modalStage.initStyle(StageStyle.UTILITY);
				modalStage.setAlwaysOnTop(true);
				controller.init(modalStage, scene);
				modalStage.show();
				modalStage.setOnHidden(new EventHandler<WindowEvent>() {
					@Override
					public void handle(WindowEvent event) {

						Object[] result = controller.getResult();
						Boolean confirmed = (Boolean) result[1];
						// Only a confirmed cancel touches the data; the view is reloaded before
						// the success notice is shown, and a failure is only logged.
						if (confirmed == true) {
							try {
								dlSales.cancelOrder(currentOrder, (String) result[0]);

								if (emp == true) {
									loadOrderEmporte();
								} else {
									if (salleID != -1) {
										loadTable(salleID);
									}
								}
								new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION,
										"Commande annulé.", 1500, NPosition.BOTTOM_RIGHT);
							} catch (BasicException ex) {
								Logger.getLogger(SuiviController.class.getName()).log(Level.SEVERE, null, ex);
							}
						}

					}
				});
			} catch (IOException ex) {
				Logger.getLogger(SuiviController.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
	}
	
	/**
	 * The popup is prefilled with the order's real total, discount type and value. When it closes,
	 * its result is applied to currentOrder and the detail list is redrawn. Nothing in this method
	 * writes the discount through dlSales.
	 */
	public void discount() {
		if (currentOrder != null) {
			try {
				String fxmlFile = "/fxml/popUp_discount.fxml";
				FXMLLoader loader = new FXMLLoader();
				Parent rootNode = loader.load(getClass().getResourceAsStream(fxmlFile));
				DiscountController controller = loader.getController();
				Scene scenePop = new Scene(rootNode, 500, 400);
				scenePop.getStylesheets().add("/styles/styles.css");
				Stage modalStage = new Stage();
				modalStage.setScene(scenePop);
				modalStage.initOwner(scene.getWindow());
				modalStage.initModality(Modality.APPLICATION_MODAL);
				modalStage.initStyle(StageStyle.UTILITY);
				modalStage.setAlwaysOnTop(true);
				controller.init(modalStage, scene, currentOrder.getRealTotal(),currentOrder.getTypeDiscount(), currentOrder.getDiscount());
				modalStage.show();
				modalStage.setOnHidden(new EventHandler<WindowEvent>() {
					 @Override
					public void handle(WindowEvent event) {

						 Object[] result = controller.getResult();
						 currentOrder.setDiscount((Double) result[0]);
						 currentOrder.setTypeDiscount((String) result[1]);
						 loadPanier();
					 }
				    });
			} catch (IOException ex) {
            	Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
            }
		}
	}
	
	/**
	 * Hands currentOrder to the cashier panel through AppLocal.ticket, with no null check. It
	 * records the views in the same order as the table click, and stores this screen's name in
	 * AppLocal.view.
	 */
	public void updateOrder(){
		AppLocal.ticket = currentOrder;
		m_App.getAppUserView().showTask("com.telvozo.pos.config.JCaissePanel");
		AppLocal.view_back = AppLocal.view_current;
		AppLocal.view_current = "com.telvozo.pos.config.JCaissePanel";
		AppLocal.view = "com.telvozo.pos.sales.JPanelOrderSuivi";
	}

}
