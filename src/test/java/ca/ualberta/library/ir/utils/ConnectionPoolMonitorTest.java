/*
 * Checks that the pool monitor logs a header line when built, then on each run logs a timestamped
 * line with the active and idle connection counts of its data source. A handler on the monitor's
 * logger collects messages in order.
 */
package ca.ualberta.library.ir.utils;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.commons.dbcp.BasicDataSource;
import org.junit.Test;

public class ConnectionPoolMonitorTest {
	
	private static final Logger logger = Logger.getLogger(ConnectionPoolMonitor.class.getName());
	private static final String time = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d";
	
	@Test
	public void logsHeaderThenActiveAndIdleConnections() throws Exception {
		final List<String> lines = new ArrayList<String>();
		// Attached before the monitor is built, so the header is caught at index 0.
		logger.addHandler(new Handler() {
			public void publish(LogRecord r) { lines.add(r.getMessage()); }
			public void flush() {}
			public void close() {}
		});
		ConnectionPoolMonitor monitor = new ConnectionPoolMonitor();
		assertEquals("Time, Number of Active Connections, Number of Idle Connections", lines.get(0));
		BasicDataSource ds = new BasicDataSource();
		ds.setUrl("jdbc:h2:mem:");
		monitor.injectDataSource(ds);
		Connection c = ds.getConnection();
		// This borrowed-and-returned connection is left idle while c stays active, which gives "1,
		// 1".
		ds.getConnection().close();
		monitor.run();
		assertTrue(lines.get(1).matches(time + ", 1, 1"));
		// Returning c makes both pooled connections idle, so the next line reads "0, 2".
		c.close();
		monitor.run();
		assertTrue(lines.get(2).matches(time + ", 0, 2"));
		ds.close();
	}
}
