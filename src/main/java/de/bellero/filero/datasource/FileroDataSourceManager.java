package de.bellero.filero.datasource;

import com.google.common.util.concurrent.Striped;

import de.bellero.filero.datasource.impl.Pair;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.locks.Lock;
import java.util.logging.Logger;

/**
 * Can be used to manage connections of multiple filero data sources that are identified by base URL and user name.
 *
 */
public class FileroDataSourceManager {

	/**
	 * The logger is named after FileroDataSource, so logging settings for that name control these
	 * messages.
	 */
	private static final Logger LOG = Logger.getLogger(FileroDataSource.class.getName());

    protected final ConcurrentMap<Pair<String, String>, FileroDataSource> dataSources;
    /**
     * There are twenty lock stripes, picked by key hash. Calls for the same base URL and user name
     * always share one lock, and calls for different keys may land on the same stripe and then
     * wait for each other.
     */
    protected Striped<Lock> locks = Striped.lock(20);

    protected Map<String, Object> defaultConfiguration;

	/**
	 * Can be used to manage connections of multiple filero data sources that are identified by base URL and user name.
	 * Configs can be set in the "getConnection" method.
	 */
    public FileroDataSourceManager(){
        this(null);
    }

    public FileroDataSourceManager(Map<String, Object> defaultConfiguration) {
        this.dataSources = new ConcurrentHashMap<>();

        setDefaultConfiguration(defaultConfiguration);
    }

    public void setDefaultConfiguration(Map<String, Object> configuration) {
        if (configuration == null) {
            this.defaultConfiguration = null;
        } else {
            // The caller's map is copied so that later changes to it do not reach data sources
            // created afterwards. The copy is shallow.
            this.defaultConfiguration = new HashMap<>(configuration);
        }
    }

    /**
	 * Gets an {@linkplain FileroConnection} for an url and username. If no connection with this url and username
	 * exists, a new data source will be automatically created. If a connection with this url and username has been
	 * previously retrieved from this manager, it will be reused (possibly with another credential).
	 *
	 * @param connectionUrl The base url of the filero server to which a connection is wanted.
	 * @param username The user name for authentication on the filero server.
	 * @param password The password for the provided username.
	 * @return The connection.
	 * @throws FileroException If an error occurs on the underlying data source while getting the connection.
	 * @see FileroDataSource#getConnection()
	 */
	public FileroConnection getConnection(String connectionUrl, String username, String password) throws FileroException {
        return getConnection(connectionUrl, username, password, null);
	}

	/**
	 * Gets an {@linkplain FileroConnection} for an url, username and optional data source configuration. If no connection with this url
	 * and username exists, a new data source will be automatically created. If a connection with this url and
	 * username has been previously retrieved from this manager, it will be reused (possibly with another credential,
     * but <strong>never with another config</strong>).
	 *
	 * @param baseUrl The base url of the filero server to which a connection is wanted.
	 * @param username The user name for authentication on the filero server.
	 * @param password The password for the provided username.
     * @param configuration Configuration key-value pairs that should be used to configure the new data source. If
     * {@code null}, the default configuration is used.
	 * @return The connection.
	 * @throws FileroException If an error occurs on the underlying data source while getting the connection.
	 * @see FileroDataSource#getConnection()
	 */
	public FileroConnection getConnection(String baseUrl, String username, String password, Map<String, Object> configuration) throws FileroException {
		// A null argument falls back to the default, which may itself be null.
		if (configuration == null) {
            configuration = defaultConfiguration;
        }

        FileroDataSource ds;

		Pair<String, String> key = new Pair<>(baseUrl, username);
		Lock l = locks.get(key);
		// The lock is held across lookup, creation and the first connection, so two threads with
		// the same key never both create a data source.
		l.lock();
		try {
			ds = dataSources.get(key);
			if (ds == null) {
				String msg = "Creating new FileroDataSource for %s as %s.";
				msg = String.format(msg, baseUrl, username);
				LOG.fine(msg);
				ds = Filero.createDataSource(baseUrl, username, password, configuration);
                // A new data source is stored only after its first connection succeeds. On failure
                // it is shut down and never put into the map, so the next call for the key tries
                // again.
                boolean success = false;
                FileroConnection conn;
                try {
                    conn = ds.getConnection();
                    success = true;
                } finally {
                    if (!success) {
                        ds.shutdown();
                    }
                }
                dataSources.put(key, ds);
                return conn;
			} else {
				String msg = "Reusing existing FileroDataSource for %s as %s.";
				msg = String.format(msg, baseUrl, username);
				LOG.fine(msg);
				// The password and configuration passed in are not used on this path. The existing
				// data source keeps what it was created with.
				return ds.getConnection();
			}
		} finally {
			l.unlock();
		}
	}

	/**
	 * Shuts down all managed filero data sources. Depending on their configuration, they will wait for a specific
	 * amount of time for spawned connections to be closed. A filero data source is not usable again after shut down.
	 */
	public void shutdown() {
		String msg = "Shutting down FileroDataSourceManager (%s).";
		msg = String.format(msg, toString());
		LOG.fine(msg);
		// ConcurrentHashMap iterators are weakly consistent, so removing the current value while
		// iterating does not throw ConcurrentModificationException.
		for (FileroDataSource ds : dataSources.values()) {
			ds.shutdown();
			dataSources.values().remove(ds);
		}
	}

}
