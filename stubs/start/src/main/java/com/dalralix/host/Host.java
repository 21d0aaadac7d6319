package com.dalralix.host;

import com.atlassian.applinks.api.ApplicationId;
import com.atlassian.applinks.api.ApplicationLinkService;
import com.atlassian.applinks.host.spi.InternalHostApplication;
import com.atlassian.jira.avatar.AvatarService;
import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.bc.project.component.ProjectComponentManager;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.config.PriorityManager;
import com.atlassian.jira.config.properties.APKeys;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.issue.AttachmentManager;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.IssueFactory;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.comments.CommentManager;
import com.atlassian.jira.issue.customfields.manager.OptionsManager;
import com.atlassian.jira.issue.fields.FieldManager;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutManager;
import com.atlassian.jira.issue.link.IssueLinkManager;
import com.atlassian.jira.issue.link.IssueLinkTypeManager;
import com.atlassian.jira.issue.link.RemoteIssueLinkManager;
import com.atlassian.jira.issue.util.IssueUpdater;
import com.atlassian.jira.license.JiraLicenseManager;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.project.version.VersionManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.jira.workflow.IssueWorkflowManager;
import com.atlassian.jira.workflow.WorkflowManager;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.web.WebInterfaceManager;
import com.atlassian.sal.api.component.ComponentLocator;
import com.atlassian.sal.api.websudo.WebSudoManager;
import com.atlassian.upm.api.license.PluginLicenseEventRegistry;
import com.dalralix.host.confluence.ConfluenceServlet;
import com.dalralix.host.confluence.Wiki;
import com.dalralix.host.restapi.RestApiServlet;
import com.sun.jersey.api.core.DefaultResourceConfig;
import com.sun.jersey.api.core.ResourceConfig;
import com.sun.jersey.api.json.JSONConfiguration;
import com.sun.jersey.spi.container.servlet.ServletContainer;

import org.apache.felix.framework.FrameworkFactory;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.springframework.context.support.GenericApplicationContext;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

import javax.servlet.DispatcherType;

/**
 * The host example that plays Jira's part for the plug-ins (a stand-in). It fills the host
 * stand-in's services from seed.json, loads every built plug-in (see {@link HostedPlugin}) and
 * serves their REST resources at http://localhost:PORT/jira/rest/PATH/VERSION/... (multipart form
 * files reach them through {@link MultipartFormParamProvider}), their servlets at
 * http://localhost:PORT/jira/plugins/servlet/..., their webwork actions at
 * http://localhost:PORT/jira/secure/ALIAS[!COMMAND].jspa ({@link WebActionServlet}), the post
 * functions of their workflow-function modules on the host's workflows (set through
 * {@link WorkflowServlet}) and the issue
 * view with their web fragments at http://localhost:PORT/jira/browse/ISSUE-KEY
 * ({@link IssueViewServlet}), users signing in with HTTP basic. It also serves its own REST API
 * version 2 at http://localhost:PORT/jira/rest/api/2/... ({@link RestApiServlet}) and the wiki
 * stand-in at http://localhost:PORT/confluence ({@link ConfluenceServlet}), which the seed's
 * application links point at.
 * Started with the property port (default 2990), it prints one line with its base URL when ready.
 * The property database names a folder for the plug-ins' tables (see {@link HostedPlugin}); by
 * default they are in memory. The plug-in's analytics push goes to the collector stand-in at
 * BASE/collector ({@link AnalyticsCollector}): the host sets the plug-in's own collector settings
 * (data.collector.test.mode and data.collector.test.url) to it. The optional apps that seed.json
 * switches on ({@link App}) are installed before the plug-ins start and serve their own pages.
 */
public final class Host {
    private static final Logger JERSEY_LOG = Logger.getLogger("com.sun.jersey");

    private final String baseUrl;
    private final Path osgiStorage;
    private final Framework osgi;
    private final GenericApplicationContext services;
    private final List<HostedPlugin> plugins;
    private final List<App> apps;
    private final Server server;

    private Host(int port, Seed seed) throws Exception {
        baseUrl = "http://localhost:" + port + "/jira";
        System.setProperty("data.collector.test.mode", "true");
        System.setProperty("data.collector.test.url", baseUrl + "/collector");
        osgiStorage = Files.createTempDirectory("host-osgi");
        // The Service Desk app's bundle gives out the host's own classes of its packages, so that
        // the objects of its Spring context are of the classes that its bundle loads by name.
        osgi = new FrameworkFactory().newFramework(Map.of("felix.service.urlhandlers", "false",
                Constants.FRAMEWORK_STORAGE, osgiStorage.toString(),
                Constants.FRAMEWORK_BOOTDELEGATION, "com.atlassian.servicedesk.*",
                Constants.FRAMEWORK_BUNDLE_PARENT, Constants.FRAMEWORK_BUNDLE_PARENT_FRAMEWORK));
        osgi.start();

        services = new GenericApplicationContext();
        plugins = HostedPlugin.findAll(services);
        registerServices(seed);
        for (HostedPlugin plugin : plugins) {
            plugin.prepare(services);
        }
        services.refresh();
        for (String name : services.getBeanDefinitionNames()) {
            register(services.getBean(name));
        }
        seed.apply(services);
        services.getBean(ApplicationProperties.class).setString(APKeys.JIRA_BASEURL, baseUrl);
        apps = seed.getAppsOn();
        for (App app : apps) {
            app.install(services, osgi.getBundleContext());
        }
        for (HostedPlugin plugin : plugins) {
            plugin.start(services.getBean(PluginAccessor.class));
        }

        server = new Server();
        serve(port, seed);
        server.start();
    }

    /**
     * The host services the host itself needs, and those made from settings: the shared layer's
     * application properties (with the base URL), the OSGi bundle context (an embedded Felix
     * framework), this host as application links see it, and the translations of the plug-ins'
     * i18n resources over the host's own texts.
     */
    private void registerServices(Seed seed) throws Exception {
        services.registerBean("salApplicationProperties", com.atlassian.sal.api.ApplicationProperties.class,
                () -> new com.atlassian.sal.api.ApplicationProperties(baseUrl));
        services.registerBean(BundleContext.class, osgi::getBundleContext);
        services.registerBean(InternalHostApplication.class,
                () -> new InternalHostApplication(new ApplicationId(seed.getApplicationId())));
        Properties texts = new Properties();
        try (var jiraTexts = I18nHelper.class.getResourceAsStream("jira-texts.properties")) {
            texts.load(jiraTexts);
        }
        for (HostedPlugin plugin : plugins) {
            texts.putAll(plugin.readI18n());
        }
        services.registerBean(I18nHelper.BeanFactory.class, () -> {
            I18nHelper.BeanFactory factory = new I18nHelper.BeanFactory(services.getBean(ApplicationProperties.class));
            factory.setBundle(bundle(texts));
            return factory;
        });
        services.registerBean(I18nHelper.class, () -> services.getBean(I18nHelper.BeanFactory.class).getInstance(null));
        for (Class<?> type : List.of(ApplicationProperties.class, PluginAccessor.class, PluginLicenseEventRegistry.class,
                JiraAuthenticationContext.class, UserManager.class, GroupManager.class, PermissionManager.class,
                IssueTypeManager.class, IssueLinkTypeManager.class, ProjectManager.class, CustomFieldManager.class,
                JiraLicenseManager.class, WebSudoManager.class, IssueManager.class, IssueFactory.class, IssueLinkManager.class,
                WebInterfaceManager.class, ApplicationLinkService.class, IssueService.class, FieldManager.class,
                FieldLayoutManager.class, OptionsManager.class, PriorityManager.class, VersionManager.class,
                ProjectComponentManager.class, AvatarService.class, RemoteIssueLinkManager.class, AttachmentManager.class,
                CommentManager.class, IssueUpdater.class, IssueWorkflowManager.class)) {
            HostedPlugin.registerHostService(services, type);
        }
    }

    /**
     * Serves /jira on localhost: basic sign-in, sessions, each plug-in REST module through Jersey
     * (to a caller with no user only where the code allows it), each plug-in servlet under
     * /plugins/servlet, the web sudo authenticate page, the plug-ins' webwork actions under /secure
     * and the issue view.
     */
    private void serve(int port, Seed seed) throws Exception {
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("localhost");
        connector.setPort(port);
        server.addConnector(connector);
        ContextHandlerCollection contexts = new ContextHandlerCollection();
        server.setHandler(contexts);
        ServletContextHandler handler = new ServletContextHandler(contexts, "/jira", ServletContextHandler.SESSIONS);
        BasicAuthFilter signIn = new BasicAuthFilter(services.getBean(UserManager.class), services.getBean(JiraAuthenticationContext.class), seed);
        handler.addFilter(new FilterHolder(signIn), "/*", EnumSet.of(DispatcherType.REQUEST));
        handler.addServlet(new ServletHolder(new AnalyticsCollector()), "/collector");
        handler.addServlet(new ServletHolder(new RestApiServlet(services, baseUrl)), "/rest/api/2/*");
        serveWiki(contexts, seed);
        JERSEY_LOG.setLevel(Level.WARNING);
        for (HostedPlugin plugin : plugins) {
            for (Map.Entry<String, List<Object>> rest : plugin.getRestResources().entrySet()) {
                ResourceConfig config = new DefaultResourceConfig();
                config.getSingletons().addAll(rest.getValue());
                config.getSingletons().add(new MultipartFormParamProvider());
                config.getSingletons().add(new JsonMapping());
                config.getResourceFilterFactories().add(signIn);
                config.getFeatures().put(JSONConfiguration.FEATURE_POJO_MAPPING, true);
                config.getFeatures().put(ResourceConfig.FEATURE_DISABLE_WADL, true);
                ServletHolder servlet = new ServletHolder(new ServletContainer(config));
                servlet.setInitOrder(1);
                handler.addServlet(servlet, "/rest" + rest.getKey() + "/*");
            }
            for (HostedPlugin.DeclaredServlet declared : plugin.getServlets()) {
                ServletHolder servlet = new ServletHolder(declared.servlet());
                servlet.setInitParameters(declared.initParams());
                for (String pattern : declared.urlPatterns()) {
                    handler.addServlet(servlet, "/plugins/servlet" + pattern);
                }
            }
        }
        handler.addServlet(new ServletHolder(new WebSudoAuthenticateServlet(services.getBean(WebSudoManager.class),
                services.getBean(JiraAuthenticationContext.class), seed)), WebSudoAuthenticateServlet.PATH);
        IssueViewServlet issueView = new IssueViewServlet(plugins, services.getBean(IssueManager.class),
                services.getBean(PermissionManager.class), services.getBean(JiraAuthenticationContext.class),
                services.getBean(WebInterfaceManager.class));
        handler.addServlet(new ServletHolder(issueView), IssueViewServlet.PATH);
        for (App app : apps) {
            app.serve(handler, issueView, services);
        }
        List<HostedPlugin.DeclaredAction> actions = new ArrayList<>();
        plugins.forEach(plugin -> actions.addAll(plugin.getActions()));
        handler.addServlet(new ServletHolder(new WebActionServlet(actions)), "/secure/*");
        List<HostedPlugin.DeclaredFunction> functions = new ArrayList<>();
        plugins.forEach(plugin -> functions.addAll(plugin.getFunctions()));
        handler.addServlet(new ServletHolder(new WorkflowServlet(functions, services.getBean(WorkflowManager.class))), WorkflowServlet.PATH);
    }

    /**
     * Serves the wiki stand-in at /confluence with the seed's spaces (created by the user admin),
     * users signing in as on this host.
     */
    private void serveWiki(ContextHandlerCollection contexts, Seed seed) {
        JiraAuthenticationContext authenticationContext = services.getBean(JiraAuthenticationContext.class);
        Wiki wiki = new Wiki();
        ApplicationUser creator = services.getBean(UserManager.class).getUserByName("admin");
        seed.getWikiSpaces().forEach((key, name) -> wiki.createSpace(key, name, creator));
        ServletContextHandler confluence = new ServletContextHandler(contexts, "/confluence");
        confluence.addFilter(new FilterHolder(new BasicAuthFilter(services.getBean(UserManager.class), authenticationContext, seed)),
                "/*", EnumSet.of(DispatcherType.REQUEST));
        confluence.addServlet(new ServletHolder(new ConfluenceServlet(wiki, baseUrl.replaceAll("/jira$", "/confluence"),
                authenticationContext)), "/*");
    }

    /** Starts the host on the port (the property port, default 2990) and prints its base URL. */
    public static void main(String[] args) throws Exception {
        Host host = start(Integer.getInteger("port", 2990));
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                host.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }));
        System.out.println("Host ready at " + host.getBaseUrl());
        host.server.join();
    }

    /** Starts the host on the port with seed.json; it answers once this returns. */
    public static Host start(int port) throws Exception {
        return start(port, Seed.read());
    }

    /** Starts the host on the port with that seed (seed.json with some apps switched on, say). */
    public static Host start(int port, Seed seed) throws Exception {
        return new Host(port, seed);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /** A component of the plug-in with that key, or a host service it sees. */
    public <T> T getComponent(String pluginKey, Class<T> type) {
        return plugins.stream().filter(p -> p.getKey().equals(pluginKey)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No plug-in " + pluginKey)).getComponent(type);
    }

    public void stop() throws Exception {
        server.stop();
        for (HostedPlugin plugin : plugins) {
            plugin.stop();
        }
        services.close();
        osgi.stop();
        osgi.waitForStop(0);
        try (Stream<Path> files = Files.walk(osgiStorage)) {
            files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> void register(T service) {
        ComponentAccessor.register((Class<T>) service.getClass(), service);
        ComponentLocator.setComponent((Class<T>) service.getClass(), service);
    }

    private static ResourceBundle bundle(Properties texts) {
        return new ResourceBundle() {
            @Override
            protected Object handleGetObject(String key) {
                return texts.getProperty(key);
            }

            @Override
            public Enumeration<String> getKeys() {
                return Collections.enumeration(texts.stringPropertyNames());
            }
        };
    }
}
