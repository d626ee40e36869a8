package de.bellero.filero.datasource.ext;

import de.bellero.filero.datasource.FileroException;
import de.bellero.filero.datasource.ws.Ticket;

/**
 * Extension for authenticating users and updating their tickets.
 */
public interface UserAuthentication {

  /**
   * Only authenticate declares FileroException; updateTickets throws no checked exception.
   */
  void authenticate(String userName, String password) throws FileroException;

  void updateTickets(Ticket existingTicket);

}
