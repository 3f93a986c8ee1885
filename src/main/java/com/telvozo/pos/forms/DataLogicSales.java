/*
 * Reads and writes the sales tables over one JDBC connection. Every query goes through prepare,
 * which binds parameters by position, and then through list, first or update, which turn any
 * SQLException into BasicException. The ticket queries share the TICKET prefix, so each caller
 * appends its own conditions and passes PENDING as the first parameter. Each line is read by
 * readLine, which runs three more queries for that line's menu products, supplements and removed
 * ingredients, so loading n lines costs 3n extra queries.
 */
package com.telvozo.pos.forms;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.EnteteInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SALLEINFO;
import com.telvozo.pos.ticket.TableInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * The sales data: salles, tables, pending orders ("En attente") and their lines, and the writes
 * that pay or cancel an order.
 */
public class DataLogicSales {
	/**
	 * Status of an order that is still open. It is used both to load orders and to decide whether
	 * a table is available.
	 */
	private static final String PENDING = "En attente";
	/**
	 * The prefix ends in an open WHERE clause followed by a space, so callers append "AND ..."
	 * conditions. Its single placeholder is the status, which every caller binds first.
	 */
	private static final String TICKET = "SELECT t.id, t.numero, t.date, t.type, t.status, t.total, t.discount, "
			+ "t.type_discount, p.id, p.name, p.role FROM tickets t JOIN people p ON p.id = t.person WHERE t.status = ? ";
	/**
	 * The LEFT JOIN keeps lines that have no matching product, whose name comes back null.
	 * COALESCE turns a missing printer into -1 instead of SQL NULL, which getInt would read as 0.
	 * ORDER BY l.line keeps the suite lines in place, and PrinterHelper counts courses from that
	 * order.
	 */
	private static final String LINE = "SELECT l.id, l.product, p.name, l.units, l.price, l.discount, l.next, "
			+ "COALESCE(p.printer, -1) FROM ticketlines l LEFT JOIN products p ON p.id = l.product "
			+ "WHERE l.ticket = ? AND l.externe = ? ORDER BY l.line";

	/**
	 * Each call closes its own statement, but nothing in this class closes the connection.
	 */
	private final Connection con;

	/**
	 * Maps the current row to one object. It may throw BasicException because readLine runs nested
	 * queries.
	 */
	private interface Row<T> {
		T read(ResultSet rs) throws SQLException, BasicException;
	}

	public DataLogicSales(Connection con) {
		this.con = con;
	}

	/**
	 * Binds params to placeholders 1..n in order with setObject; the caller must close the
	 * returned statement.
	 */
	private PreparedStatement prepare(String sql, Object... params) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			ps.setObject(i + 1, params[i]);
		}
		return ps;
	}

	/**
	 * Returns the rows in result order, or an empty list when none match. Closing the statement in
	 * try-with-resources also closes its ResultSet.
	 */
	private <T> List<T> list(String sql, Row<T> row, Object... params) throws BasicException {
		try (PreparedStatement ps = prepare(sql, params)) {
			List<T> result = new ArrayList<>();
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				result.add(row.read(rs));
			}
			return result;
		} catch (SQLException ex) {
			throw new BasicException(ex);
		}
	}

	/**
	 * Returns only the first row, or null when none match. Callers get null for a missing user,
	 * header, printer or product.
	 */
	private <T> T first(String sql, Row<T> row, Object... params) throws BasicException {
		List<T> result = list(sql, row, params);
		return result.isEmpty() ? null : result.get(0);
	}

	/**
	 * The affected row count is ignored, so an UPDATE that matches no ticket id completes without
	 * error.
	 */
	private void update(String sql, Object... params) throws BasicException {
		try (PreparedStatement ps = prepare(sql, params)) {
			ps.executeUpdate();
		} catch (SQLException ex) {
			throw new BasicException(ex);
		}
	}

	/**
	 * These column indexes follow the TICKET select list; a change to that list must change them
	 * too.
	 */
	private static TicketInfo readTicket(ResultSet rs) throws SQLException {
		return new TicketInfo(rs.getInt(1), rs.getInt(2), rs.getTimestamp(3), rs.getString(4), rs.getString(5),
				rs.getDouble(6), rs.getDouble(7), rs.getString(8),
				new AppUser(rs.getInt(9), rs.getString(10), rs.getString(11)));
	}

	/**
	 * The line id is read first because the three nested queries need it. They run on their own
	 * statements while this result set is still open.
	 */
	private TicketLineInfo readLine(ResultSet rs) throws SQLException, BasicException {
		int id = rs.getInt(1);
		return new TicketLineInfo(rs.getInt(2), rs.getString(3), rs.getInt(4), rs.getDouble(5), rs.getDouble(6),
				rs.getBoolean(7), rs.getInt(8),
				list("SELECT p.name, p.printer FROM ticketline_products t JOIN products p ON p.id = t.product "
						+ "WHERE t.ticketline = ?", r -> new ProductInfoExt(r.getString(1), r.getInt(2)), id),
				list("SELECT name, number, price FROM ticketline_options WHERE ticketline = ? AND supplement",
						r -> new OptionItemOrder(r.getString(1), r.getInt(2), r.getDouble(3)), id),
				list("SELECT name FROM ticketline_options WHERE ticketline = ? AND NOT supplement",
						r -> new ItemOrderInfo(r.getString(1)), id));
	}

	/**
	 * Returns null when no person has that id.
	 */
	public AppUser getUser(int id) throws BasicException {
		return first("SELECT id, name, role FROM people WHERE id = ?",
				rs -> new AppUser(rs.getInt(1), rs.getString(2), rs.getString(3)), id);
	}

	public List<SALLEINFO> getSalles() throws BasicException {
		return list("SELECT id, name FROM salles ORDER BY id", rs -> new SALLEINFO(rs.getInt(1), rs.getString(2)));
	}

	/** A table is available when it has no pending order. */
	public List<TableInfo> getTablesBySalle(int salle) throws BasicException {
		// Column 6 is true when none of the table's tickets is pending, so a table with only paid
		// or cancelled tickets still counts as available.
		return list("SELECT t.id, t.number, t.type, t.x, t.y, NOT EXISTS(SELECT 1 FROM tickets k "
				+ "WHERE k.table_id = t.id AND k.status = ?) FROM tables t WHERE t.salle = ? ORDER BY t.id",
				rs -> new TableInfo(rs.getInt(1), rs.getInt(2), rs.getString(3), rs.getDouble(4), rs.getDouble(5),
						rs.getBoolean(6)), PENDING, salle);
	}

	/**
	 * Pending orders with no table, for every person, oldest id first.
	 */
	public List<TicketInfo> loadTicketAttenteEMP() throws BasicException {
		return list(TICKET + "AND t.table_id IS NULL ORDER BY t.id", DataLogicSales::readTicket, PENDING);
	}

	/**
	 * Same as loadTicketAttenteEMP, limited to the orders of one person.
	 */
	public List<TicketInfo> loadTicketAttenteUserEMP(int person) throws BasicException {
		return list(TICKET + "AND t.table_id IS NULL AND t.person = ? ORDER BY t.id", DataLogicSales::readTicket,
				PENDING, person);
	}

	/**
	 * Pending orders on one table; more than one can come back.
	 */
	public List<TicketInfo> loadTicketByTable(int table) throws BasicException {
		return list(TICKET + "AND t.table_id = ? ORDER BY t.id", DataLogicSales::readTicket, PENDING, table);
	}

	/**
	 * Lines with externe false; getTicketLineExterne uses the same query for the externe ones.
	 */
	public List<TicketLineInfo> loadLines(int ticket) throws BasicException {
		return list(LINE, this::readLine, ticket, false);
	}

	public List<TicketLineInfo> getTicketLineExterne(int ticket) throws BasicException {
		return list(LINE, this::readLine, ticket, true);
	}

	/**
	 * Returns null when the ticket has no header or does not exist.
	 */
	public EnteteInfo getEnteteByTicket(int ticket) throws BasicException {
		return first("SELECT e.name, e.address FROM entete e JOIN tickets t ON t.entete = e.id WHERE t.id = ?",
				rs -> new EnteteInfo(rs.getString(1), rs.getString(2)), ticket);
	}

	public PrinterInfo getPrinterByID(int id) throws BasicException {
		return first("SELECT id, device FROM printers WHERE id = ?",
				rs -> new PrinterInfo(rs.getInt(1), rs.getString(2)), id);
	}

	public ProductInfoExt getProductInfoById(int id) throws BasicException {
		return first("SELECT name, printer FROM products WHERE id = ?",
				rs -> new ProductInfoExt(rs.getString(1), rs.getInt(2)), id);
	}

	/** Marks the order paid with its total and discount, stores its payments and takes its lines from stock. */
	public void paidTicketAttente(TicketInfo ticket, String location) throws BasicException {
		// One timestamp shared by every stock row written in this call.
		Timestamp now = new Timestamp(System.currentTimeMillis());
		// The stored total comes from getTotal on the lines set on the ticket, so the lines must
		// be loaded first; with no lines it is 0 less any amount discount. For example, lines
		// worth 50 with 10 "pourcentage" store 45.
		update("UPDATE tickets SET status = ?, total = ?, discount = ?, type_discount = ? WHERE id = ?", "Payé",
				ticket.getTotal(), ticket.getDiscount(), ticket.getTypeDiscount(), ticket.getId());
		// Writes one row per payment in list order; an empty list writes none.
		for (PaymentInfo payment : ticket.getPayments()) {
			update("INSERT INTO payments(ticket, name, total, paid) VALUES (?, ?, ?, ?)", ticket.getId(),
					payment.getName(), payment.getTotal(), payment.getPaid());
		}
		// Suite lines are skipped because they carry no product. Every other line writes its
		// multiply as the units.
		for (TicketLineInfo line : ticket.getLines()) {
			if (!line.isNext()) {
				update("INSERT INTO stockdiary(location, product, units, date) VALUES (?, ?, ?, ?)", location,
						line.getProductID(), line.getMultiply(), now);
			}
		}
	}

	/**
	 * Changes only the status and reason; lines and payments stay as stored.
	 */
	public void cancelOrder(TicketInfo ticket, String reason) throws BasicException {
		update("UPDATE tickets SET status = ?, reason = ? WHERE id = ?", "Annulé", reason, ticket.getId());
	}
}
