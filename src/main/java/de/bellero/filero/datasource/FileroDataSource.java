package de.bellero.filero.datasource;

import de.bellero.filero.datasource.ext.Extensible;

/**
 * Filero data source to access a filero server via {@linkplain #getConnection()}.
 *
 * An example on how to use the filero data source is shown in the following code snippet:
 * <pre>
 * <code>
 * String baseUrl = "https://filero.example:8080";
 * String userName = "user1";
 * String password = "password";
 *
 * FileroDataSource ds = Filero.createDataSource(baseUrl, userName, password);
 *
 * FileroConnection con = ds.getConnection();
 *
 * // Use connection to execute queries and more.
 * FileroRecord record = con.findAny("SampleFolder/Record1/dummy.txt");
 *
 * con.close(); // Closes the connection
 * </code>
 * </pre>
 * From a java memory perspective the {@linkplain FileroDataSource} can be seen as an isolated boundary that guarantees
 * memory efficiency and disconnects logically independent usages. Normally, memory should only be shared by
 * {@linkplain FileroConnection}s that are derived from the same {@linkplain FileroDataSource}. For that reason, a new
 * {@linkplain FileroDataSource} should be created for each respective base url and user name (if they differ)
 * that is integrated with a web application.
 */
public interface FileroDataSource extends Extensible {
	//FILERO VERSIONS LIST
	FileroVersion FILERO_3_1 = new FileroVersion(3, 1, 0);

    /**
     * Gets an {@linkplain FileroConnection}.
     *
     * @return The connection.
     * @throws FileroException If a filero connection cannot be acquired from this data source.
     */
    FileroConnection getConnection() throws FileroException;

    /**
     * Gets an {@linkplain FileroConnection} that works as the given user.
     *
     * @param username The name of the user as whom the connection works.
     * @return The connection.
     * @throws FileroException If a filero connection cannot be acquired from this data source.
     */
    FileroConnection getConnection(String username) throws FileroException;

    /**
     * Shuts down the data source and closes all associated filero connections.
     */
    void shutdown();
}
