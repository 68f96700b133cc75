package com.syvitro.beatx.remote;

import org.junit.rules.ExternalResource;

import java.io.File;

import standin.kam.KamServer;

/** Runs the KAM ordering stand-in (stubs/kam/data) around a test, fresh for each test. */
public class KamServerRule extends ExternalResource {
    private KamServer server;

    @Override
    protected void before() throws Throwable {
        server = KamServer.start(new File("stubs/kam/data"));
    }

    @Override
    protected void after() {
        server.stop();
    }
}
