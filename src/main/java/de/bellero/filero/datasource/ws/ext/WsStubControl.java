/*
 * Declares a single-method contract whose implementers supply a no-argument, void createStubs
 * operation.
 */
package de.bellero.filero.datasource.ws.ext;

public interface WsStubControl {
    void createStubs();
}
