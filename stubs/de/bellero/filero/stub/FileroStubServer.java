/*
 * Stand-in for the FILERO server (not the vendor's): a small working FILERO SOAP server of our own,
 * for the tests, the example and users of this library on a machine without a real FILERO server.
 */
package de.bellero.filero.stub;

import com.sun.net.httpserver.HttpServer;

import jakarta.xml.ws.Endpoint;

import java.io.File;
import java.net.InetSocketAddress;

/**
 * Publishes the stand-in's user API and system API on 127.0.0.1 under
 * {@code http://127.0.0.1:<port>/filero/}. Arguments: {@code [port] [settings file]}
 * (defaults 8080 and {@code stubs/filero-stub.xml}); port 0 takes a free port.
 */
public class FileroStubServer
{
	private final HttpServer server;
	private final StubState state;

	private FileroStubServer(HttpServer server, StubState state)
	{
		this.server = server;
		this.state = state;
	}

	/** Starts a stand-in server on 127.0.0.1 with the given port (0: a free one) and settings file. */
	public static FileroStubServer start(int port, File settingsFile) throws Exception
	{
		StubState state = new StubState(new StubSettings(settingsFile));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		Endpoint.create(new StubUserApi(state)).publish(server.createContext("/filero/Filero.Soap.Api.cls"));
		Endpoint.create(new StubSystemApi(state)).publish(server.createContext("/filero/Filero.Soap.SystemApi.cls"));
		server.start();
		return new FileroStubServer(server, state);
	}

	/** The base URL to hand to {@code Filero.createDataSource}. */
	public String getBaseUrl()
	{
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/filero/";
	}

	public StubState getState()
	{
		return state;
	}

	public void stop()
	{
		server.stop(0);
	}

	public static void main(String[] args) throws Exception
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File settingsFile = new File(args.length > 1 ? args[1] : "stubs/filero-stub.xml");
		FileroStubServer server = start(port, settingsFile);
		System.out.println(server.getBaseUrl());
	}
}
