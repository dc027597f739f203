/*
 * Sets up Spring MVC for the embedded server. Controllers are found by scanning the controller
 * package, and view names resolve to UTF-8 Thymeleaf templates on the classpath. Two URL prefixes
 * serve classpath files, and an interceptor runs before every handler. String response bodies are
 * written as UTF-8.
 */
package com.brametix.web.server;

import com.brametix.web.WebVar;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;
import org.thymeleaf.spring6.SpringTemplateEngine;
import org.thymeleaf.spring6.view.ThymeleafViewResolver;
import org.thymeleaf.templateresolver.ClassLoaderTemplateResolver;

/**
 * Spring MVC setup of the embedded server: controllers, Thymeleaf views, static resources,
 * the session attributes the handlers bind, and UTF-8 strings.
 */
@Configuration
@EnableWebMvc
@ComponentScan("com.brametix.web.controller")
public class WebMvcConfig implements WebMvcConfigurer {

	@Bean
	public SpringTemplateEngine templateEngine() {
		ClassLoaderTemplateResolver resolver = new ClassLoaderTemplateResolver();
		// A view name such as "index" resolves to the classpath resource templates/index.html.
		resolver.setPrefix("templates/");
		resolver.setSuffix(".html");
		resolver.setCharacterEncoding("UTF-8");
		SpringTemplateEngine engine = new SpringTemplateEngine();
		engine.setTemplateResolver(resolver);
		return engine;
	}

	@Bean
	public ThymeleafViewResolver viewResolver(SpringTemplateEngine templateEngine) {
		ThymeleafViewResolver viewResolver = new ThymeleafViewResolver();
		viewResolver.setTemplateEngine(templateEngine);
		viewResolver.setCharacterEncoding("UTF-8");
		return viewResolver;
	}

	@Override
	public void addResourceHandlers(ResourceHandlerRegistry registry) {
		registry.addResourceHandler("/static/**").addResourceLocations("classpath:/static/");
		registry.addResourceHandler("/web/**").addResourceLocations("classpath:/web/");
	}

	/**
	 * Puts webConfig, auth_info and user into the session before any handler binds them.
	 */
	@Override
	public void addInterceptors(InterceptorRegistry registry) {
		registry.addInterceptor(new HandlerInterceptor() {
			@Override
			public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
				// The return values are ignored, and preHandle always returns true, so no request
				// is ever stopped here.
				WebVar.getWebConfig(request);
				WebVar.getAuthInfo(request);
				WebVar.getUser(request);
				return true;
			}
		});
	}

	@Override
	public void extendMessageConverters(List<HttpMessageConverter<?>> converters) {
		// Converters are tried in order and the first one able to write the type wins. Putting
		// this one at index 0 makes String bodies use UTF-8 instead of the ISO-8859-1 default of
		// Spring's own String converter.
		converters.add(0, new StringHttpMessageConverter(StandardCharsets.UTF_8));
	}
}
