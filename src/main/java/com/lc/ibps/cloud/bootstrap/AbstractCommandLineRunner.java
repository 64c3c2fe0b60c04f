/*
 * Base for Spring Boot startup hooks: Spring calls run once the application has started, and run
 * ignores the arguments and passes control straight to the subclass's ext method.
 */
package com.lc.ibps.cloud.bootstrap;

import org.springframework.boot.CommandLineRunner;

public abstract class AbstractCommandLineRunner implements CommandLineRunner {
    @Override
    public void run(String... args) throws Exception {
        ext();
    }

    /**
     * 启动后扩展
     */
    protected abstract void ext();
}
