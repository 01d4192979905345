/*
 * Logs one comma-separated line per run giving the time and the active and idle connection counts
 * of an injected DBCP pool. The constructor writes the header row, and the data source must be
 * injected before run or writeLog is called.
 */
package ca.ualberta.library.ir.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.sourceforge.stripes.integration.spring.SpringBean;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/*
 * Logs the current number of active and idle connections of the data source each time it is run.
 */
public class ConnectionPoolMonitor implements Runnable {
	
	private final Log log = LogFactory.getLog(ConnectionPoolMonitor.class);
	private static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private BasicDataSource ds;
	
	public ConnectionPoolMonitor() {
		// The column order here must match the fields written by writeLog.
		log.info("Time, Number of Active Connections, Number of Idle Connections");		
	}
	
	@SpringBean("dataSource")
	public void injectDataSource(BasicDataSource ds) {
		this.ds=ds;
	}
	
	public void writeLog() {
		// Both counts are read live from the pool at the moment of logging.
		log.info(format.format(new Date()) + ", " + ds.getNumActive() + ", " + ds.getNumIdle());
	}

	@Override
	public void run() {		
			writeLog();		
	}
}
