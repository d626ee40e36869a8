package de.bellero.filero.example;

import de.bellero.filero.datasource.Filero;
import de.bellero.filero.datasource.FileroConnection;
import de.bellero.filero.datasource.FileroDataSource;
import de.bellero.filero.datasource.FileroRecord;

/**
 * A short example of the FILERO data source: connects to the server at the given
 * base URL, prints the server version, creates one customer record in the
 * archive node ".Sales", reads it back and closes.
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

			FileroRecord customer = connection.newRecord("Customer", ".Sales");
			customer.getAttribute("name").setValue("Example Ltd. " + System.currentTimeMillis());
			long id = connection.setRecord(customer);

			FileroRecord read = connection.getRecord(id);
			System.out.println("Created record " + id + ": " + read.getIdentifier() + " (" + read.getClassCaption() + ")");
		}
		finally
		{
			dataSource.shutdown();
		}
	}
}
