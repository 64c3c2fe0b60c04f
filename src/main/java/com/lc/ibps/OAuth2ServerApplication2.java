/*
 * Starts a Spring Boot service that registers with a discovery server, turns on Feign clients,
 * Hystrix and servlet component scanning, and loads extra bean definitions from
 * conf/ibps-context.xml on the classpath.
 */
package com.lc.ibps;

import com.lc.ibps.cloud.bootstrap.AbstractCommandLineRunner;

import java.io.IOException;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.data.mongo.MongoDataAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceTransactionManagerAutoConfiguration;
import org.springframework.boot.autoconfigure.mongo.MongoAutoConfiguration;
import org.springframework.boot.web.servlet.ServletComponentScan;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;
import org.springframework.cloud.netflix.hystrix.EnableHystrix;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.ImportResource;

/**
 * JDBC data source, its transaction manager and MongoDB auto-configuration are excluded, so Spring
 * Boot creates none of these beans itself even when their drivers are on the classpath.
 */
@EnableDiscoveryClient
@EnableFeignClients
@EnableHystrix
@ServletComponentScan
@EnableAutoConfiguration(
		exclude = {
				DataSourceAutoConfiguration.class
				, DataSourceTransactionManagerAutoConfiguration.class
				, MongoAutoConfiguration.class
				, MongoDataAutoConfiguration.class
				})
@ImportResource(locations={"classpath:conf/ibps-context.xml"})
@SpringBootApplication
public class OAuth2ServerApplication2 extends AbstractCommandLineRunner {
    public static void main(String[] args) throws IOException {
        SpringApplication.run(OAuth2ServerApplication2.class, args);
    }

    // Hook required by AbstractCommandLineRunner; it is left empty, so this application adds no
    // work of its own there.
    @Override
    protected void ext() {

    }
}
