package de.bellero.filero.example;

import de.bellero.filero.datasource.Filero;
import de.bellero.filero.datasource.FileroConnection;
import de.bellero.filero.datasource.FileroDataSource;

/**
 * A short example of the FILERO data source: connects to the server at the given
 * base URL, prints the server version and closes.
 * Arguments: {@code <base URL> <user> <password>}.
 */
public class FileroExample
{
	public static void main(String[] args)
	{
		FileroDataSource dataSource = Filero.createDataSource(args[0], args[1], args[2]);
		try (FileroConnection connection = dataSource.getConnection())
		{
			System.out.println("FILERO server version: " + connection.getSystemInformation().getVersion());
		}
		finally
		{
			dataSource.shutdown();
		}
	}
}
