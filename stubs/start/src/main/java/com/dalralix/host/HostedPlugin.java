package com.dalralix.host;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.activeobjects.external.ActiveObjectsUpgradeTask;
import com.atlassian.activeobjects.external.ModelVersion;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.plugin.workflow.WorkflowPluginFunctionFactory;
import com.atlassian.jira.workflow.WorkflowManager;
import com.atlassian.plugin.ModuleDescriptor;
import com.atlassian.plugin.ModuleDescriptorFactory;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginState;
import com.atlassian.plugin.event.events.PluginEnabledEvent;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.lifecycle.LifecycleAware;
import com.atlassian.soy.renderer.SoyTemplateRenderer;
import com.atlassian.upm.api.license.PluginLicenseEventRegistry;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.opensymphony.workflow.FunctionProvider;

import org.dom4j.io.SAXReader;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Parameter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.Servlet;
import javax.ws.rs.Path;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Part of the host example that plays Jira's part for the plug-ins (a stand-in): one built
 * plug-in as the host loads it. It reads the plug-in's atlassian-plugin.xml, creates its
 * components with Spring (the plug-in's META-INF/spring files, in a context whose parent holds
 * the host services, and its descriptor's component and component-import modules), creates its
 * ActiveObjects tables and runs its upgrade tasks, calls onStart of its components exported as
 * LifecycleAware, hands the Soy files of its web resources to the host's Soy renderer, creates
 * its REST resources and servlets, reads its webwork actions with their views and its workflow
 * functions (whose objects the host's workflow then makes from the plug-in), adds its web
 * fragment modules (web sections, web items, web panels, issue tab panels) to the plug-in and
 * sends the event that the plug-in is enabled.
 */
final class HostedPlugin {
    private static final AtomicInteger DATABASES = new AtomicInteger();
    private static final List<String> WEB_FRAGMENTS = List.of("web-section", "web-item", "web-panel", "issue-tabpanel");

    private final String base;
    private final Element descriptor;
    private final String key;
    private final GenericApplicationContext context;
    private final Map<String, List<Object>> restResources = new LinkedHashMap<>();
    private final List<DeclaredServlet> servlets = new ArrayList<>();
    private final List<DeclaredAction> actions = new ArrayList<>();
    private final List<DeclaredFunction> functions = new ArrayList<>();

    /** A servlet module: the servlet, its init-params and its URL patterns under /plugins/servlet. */
    record DeclaredServlet(Servlet servlet, Map<String, String> initParams, List<String> urlPatterns) {
    }

    /**
     * A webwork action of a webwork1 module: its alias, its class, the Velocity templates of its
     * views by result name, and the plug-in's bean factory, which creates one action per request.
     */
    record DeclaredAction(String alias, Class<?> type, Map<String, String> views, AutowireCapableBeanFactory factory) {
        Object create() {
            return factory.createBean(type, AutowireCapableBeanFactory.AUTOWIRE_CONSTRUCTOR, false);
        }
    }

    /**
     * A workflow-function module: its key and name, the class of its post function, its factory
     * (made by the plug-in's bean factory) and its Velocity templates by resource name.
     */
    record DeclaredFunction(String key, String name, Class<?> functionClass, WorkflowPluginFunctionFactory factory,
                            Map<String, String> templates) {
    }

    private HostedPlugin(URL descriptorUrl, GenericApplicationContext host) throws Exception {
        String url = descriptorUrl.toString();
        this.base = url.substring(0, url.length() - "atlassian-plugin.xml".length());
        try (InputStream in = descriptorUrl.openStream()) {
            this.descriptor = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        }
        this.key = descriptor.getAttribute("key");
        this.context = new GenericApplicationContext(host);
        context.setClassLoader(HostedPlugin.class.getClassLoader());
    }

    /** Every built plug-in: one for each atlassian-plugin.xml on the class path. */
    static List<HostedPlugin> findAll(GenericApplicationContext host) throws Exception {
        List<HostedPlugin> plugins = new ArrayList<>();
        for (URL url : Collections.list(HostedPlugin.class.getClassLoader().getResources("atlassian-plugin.xml"))) {
            plugins.add(new HostedPlugin(url, host));
        }
        return plugins;
    }

    String getKey() {
        return key;
    }

    /** The plug-in's REST resources by the URL path of their module, "/path/version". */
    Map<String, List<Object>> getRestResources() {
        return restResources;
    }

    /** The plug-in's servlets. */
    List<DeclaredServlet> getServlets() {
        return servlets;
    }

    /** The plug-in's webwork actions. */
    List<DeclaredAction> getActions() {
        return actions;
    }

    /** The plug-in's workflow functions. */
    List<DeclaredFunction> getFunctions() {
        return functions;
    }

    <T> T getComponent(Class<T> type) {
        return context.getBean(type);
    }

    /**
     * A new object of a class of the plug-in (the condition, context provider or tab panel of a
     * web fragment), given the plug-in's components and host services.
     */
    Object create(String className) throws ClassNotFoundException {
        return context.getAutowireCapableBeanFactory().createBean(Class.forName(className),
                AutowireCapableBeanFactory.AUTOWIRE_CONSTRUCTOR, false);
    }

    /** A text resource of the plug-in, such as a Velocity view. */
    String readResource(String location) throws IOException {
        try (InputStream in = new URL(base + location.replaceAll("^/", "")).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The texts of the plug-in's i18n resources. */
    Properties readI18n() throws Exception {
        Properties texts = new Properties();
        for (Element resource : children(descriptor, "resource")) {
            if ("i18n".equals(resource.getAttribute("type"))) {
                try (InputStream in = new URL(base + resource.getAttribute("location") + ".properties").openStream()) {
                    texts.load(in);
                }
            }
        }
        return texts;
    }

    /**
     * Reads the plug-in's component definitions (its META-INF/spring files and its component
     * modules), adds the host services that are its own (its ActiveObjects, in memory or, when the
     * property database names a folder, in the H2 file database there named by the plug-in's key;
     * and its licence manager) and registers in the host context the host services that its
     * component-import modules name and that its components, REST resources and upgrade tasks ask
     * for with @ComponentImport (by type; a name given there becomes an alias).
     */
    void prepare(GenericApplicationContext host) throws Exception {
        if (exists(base + "META-INF/spring/")) {
            new XmlBeanDefinitionReader(context).loadBeanDefinitions(base + "META-INF/spring/*.xml");
        }
        for (Element component : children(descriptor, "component")) {
            RootBeanDefinition definition = new RootBeanDefinition(Class.forName(component.getAttribute("class")));
            definition.setAutowireMode(AutowireCapableBeanFactory.AUTOWIRE_CONSTRUCTOR);
            context.registerBeanDefinition(component.getAttribute("key"), definition);
        }
        for (Element componentImport : children(descriptor, "component-import")) {
            registerHostService(host, Class.forName(componentImport.getAttribute("interface")));
        }
        String databases = System.getProperty("database");
        context.registerBean(ActiveObjects.class, () -> databases == null
                ? new ActiveObjects("plugin" + DATABASES.incrementAndGet()) : new ActiveObjects(Paths.get(databases, key)));
        context.registerBean(PluginLicenseManager.class,
                () -> new PluginLicenseManager(key, host.getBean(PluginLicenseEventRegistry.class)));

        List<Class<?>> classes = new ArrayList<>();
        for (String name : context.getBeanDefinitionNames()) {
            String className = context.getBeanDefinition(name).getBeanClassName();
            if (className != null) {
                classes.add(Class.forName(className));
            }
        }
        classes.addAll(restClasses());
        classes.addAll(upgradeTaskClasses());
        for (Element action : actionElements()) {
            classes.add(Class.forName(action.getAttribute("name")));
        }
        for (Element function : children(descriptor, "workflow-function")) {
            classes.add(Class.forName(function.getAttribute("class")));
            classes.add(Class.forName(children(function, "function-class").get(0).getTextContent().trim()));
        }
        for (Class<?> type : classes) {
            for (Constructor<?> constructor : type.getDeclaredConstructors()) {
                for (Parameter parameter : constructor.getParameters()) {
                    importHostService(host, parameter.getType(), parameter.getAnnotation(ComponentImport.class));
                }
            }
            for (Class<?> c = type; c != null; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    importHostService(host, field.getType(), field.getAnnotation(ComponentImport.class));
                }
            }
        }
    }

    private void importHostService(GenericApplicationContext host, Class<?> type, ComponentImport componentImport) {
        if (componentImport == null || context.getBeanFactory().getBeanNamesForType(type, true, false).length > 0) {
            return;
        }
        registerHostService(host, type);
        String name = componentImport.value();
        if (!name.isEmpty() && !host.isAlias(name) && !host.containsBeanDefinition(name)) {
            host.registerAlias(host.getBeanFactory().getBeanNamesForType(type, true, false)[0], name);
        }
    }

    /**
     * Registers a host stand-in service, created with its greediest satisfiable constructor, and
     * the stand-in services its constructors take; nothing when one is there already.
     */
    static void registerHostService(GenericApplicationContext host, Class<?> type) {
        if (type.isInterface() || Modifier.isAbstract(type.getModifiers())
                || host.getBeanFactory().getBeanNamesForType(type, true, false).length > 0) {
            return;
        }
        RootBeanDefinition definition = new RootBeanDefinition(type);
        definition.setAutowireMode(AutowireCapableBeanFactory.AUTOWIRE_CONSTRUCTOR);
        host.registerBeanDefinition(type.getName(), definition);
        for (Constructor<?> constructor : type.getConstructors()) {
            for (Class<?> parameter : constructor.getParameterTypes()) {
                if (isStandIn(parameter)) {
                    registerHostService(host, parameter);
                }
            }
        }
    }

    private static boolean isStandIn(Class<?> type) {
        return type.getProtectionDomain().getCodeSource() != null
                && type.getProtectionDomain().getCodeSource().equals(ComponentAccessor.class.getProtectionDomain().getCodeSource());
    }

    /**
     * Creates the plug-in's components, brings its tables to the current model (upgrade tasks in
     * order from the stored model version, then the current entities), calls onStart, and creates
     * its REST resources and servlets; then adds its web fragment modules to the plug-in and sends
     * the event that the plug-in is enabled.
     */
    void start(com.atlassian.plugin.PluginAccessor pluginAccessor) throws Exception {
        Element info = children(descriptor, "plugin-info").get(0);
        Plugin plugin = new Plugin(key, children(info, "version").get(0).getTextContent().trim());
        plugin.setPluginState(PluginState.ENABLED);
        pluginAccessor.addPlugin(plugin);

        context.refresh();
        SoyTemplateRenderer soyRenderer = context.getBeanProvider(SoyTemplateRenderer.class).getIfAvailable();
        if (soyRenderer != null) {
            addSoyTemplates(soyRenderer);
        }
        AutowireCapableBeanFactory factory = context.getAutowireCapableBeanFactory();

        ActiveObjects ao = context.getBean(ActiveObjects.class);
        List<ActiveObjectsUpgradeTask> tasks = new ArrayList<>();
        for (Class<?> type : upgradeTaskClasses()) {
            tasks.add((ActiveObjectsUpgradeTask) factory.createBean(type, AutowireCapableBeanFactory.AUTOWIRE_CONSTRUCTOR, false));
        }
        tasks.sort(Comparator.comparing(ActiveObjectsUpgradeTask::getModelVersion));
        for (ActiveObjectsUpgradeTask task : tasks) {
            ModelVersion current = ao.getModelVersion();
            if (task.getModelVersion().compareTo(current) > 0) {
                task.upgrade(current, ao);
                ao.setModelVersion(task.getModelVersion());
            }
        }
        ao.migrate(entityClasses());

        for (Object component : context.getBeansOfType(LifecycleAware.class).values()) {
            ExportAsService export = component.getClass().getAnnotation(ExportAsService.class);
            if (export != null && Arrays.asList(export.value()).contains(LifecycleAware.class)) {
                ((LifecycleAware) component).onStart();
            }
        }

        for (Element rest : children(descriptor, "rest")) {
            List<Object> resources = new ArrayList<>();
            for (Class<?> type : restClasses(rest)) {
                resources.add(factory.createBean(type, AutowireCapableBeanFactory.AUTOWIRE_CONSTRUCTOR, false));
            }
            restResources.put("/" + rest.getAttribute("path").replaceAll("^/", "") + "/" + rest.getAttribute("version"), resources);
        }

        for (Element servlet : children(descriptor, "servlet")) {
            Map<String, String> initParams = new LinkedHashMap<>();
            for (Element param : children(servlet, "init-param")) {
                initParams.put(children(param, "param-name").get(0).getTextContent().trim(),
                        children(param, "param-value").get(0).getTextContent().trim());
            }
            List<String> urlPatterns = new ArrayList<>();
            for (Element pattern : children(servlet, "url-pattern")) {
                urlPatterns.add(pattern.getTextContent().trim());
            }
            servlets.add(new DeclaredServlet((Servlet) factory.createBean(Class.forName(servlet.getAttribute("class")),
                    AutowireCapableBeanFactory.AUTOWIRE_CONSTRUCTOR, false), initParams, urlPatterns));
        }

        for (Element action : actionElements()) {
            Map<String, String> views = new LinkedHashMap<>();
            for (Element view : children(action, "view")) {
                try (InputStream in = new URL(base + view.getTextContent().trim().replaceFirst("^/", "")).openStream()) {
                    views.put(view.getAttribute("name"), new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
            actions.add(new DeclaredAction(action.getAttribute("alias"), Class.forName(action.getAttribute("name")), views, factory));
        }

        for (Element function : children(descriptor, "workflow-function")) {
            Map<String, String> templates = new LinkedHashMap<>();
            for (Element resource : children(function, "resource")) {
                if ("velocity".equals(resource.getAttribute("type"))) {
                    templates.put(resource.getAttribute("name"), readResource(resource.getAttribute("location")));
                }
            }
            functions.add(new DeclaredFunction(function.getAttribute("key"), function.getAttribute("name"),
                    Class.forName(children(function, "function-class").get(0).getTextContent().trim()),
                    (WorkflowPluginFunctionFactory) factory.createBean(Class.forName(function.getAttribute("class")),
                            AutowireCapableBeanFactory.AUTOWIRE_CONSTRUCTOR, false), templates));
        }
        if (!functions.isEmpty()) {
            context.getBean(WorkflowManager.class).addFunctionLoader(className -> functions.stream()
                    .filter(function -> function.functionClass().getName().equals(className)).findFirst()
                    .map(function -> (FunctionProvider) factory.createBean(function.functionClass(), AutowireCapableBeanFactory.AUTOWIRE_CONSTRUCTOR, false))
                    .orElse(null));
        }

        ModuleDescriptorFactory descriptors = context.getBeanProvider(ModuleDescriptorFactory.class).getIfAvailable(ModuleDescriptorFactory::new);
        for (Object element : new SAXReader().read(new URL(base + "atlassian-plugin.xml")).getRootElement().elements()) {
            org.dom4j.Element module = (org.dom4j.Element) element;
            if (WEB_FRAGMENTS.contains(module.getName())) {
                ModuleDescriptor<?> descriptor = descriptors.getModuleDescriptor(module.getName());
                descriptor.init(plugin, module);
                plugin.addModuleDescriptor(descriptor);
            }
        }
        EventPublisher events = context.getBeanProvider(EventPublisher.class).getIfAvailable();
        if (events != null) {
            events.publish(new PluginEnabledEvent(plugin));
        }
    }

    /** The action elements of the plug-in's webwork1 modules. */
    private List<Element> actionElements() {
        List<Element> result = new ArrayList<>();
        for (Element webwork : children(descriptor, "webwork1")) {
            for (Element actionList : children(webwork, "actions")) {
                result.addAll(children(actionList, "action"));
            }
        }
        return result;
    }

    /** Hands the Soy files that the plug-in's web resources declare to the Soy renderer. */
    private void addSoyTemplates(SoyTemplateRenderer renderer) throws IOException {
        for (Element webResource : children(descriptor, "web-resource")) {
            for (Element resource : children(webResource, "resource")) {
                if ("soy".equals(resource.getAttribute("type"))) {
                    try (InputStream in = new URL(base + resource.getAttribute("location")).openStream()) {
                        renderer.addTemplateSource(key + ":" + webResource.getAttribute("key"),
                                new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    }
                }
            }
        }
    }

    void stop() {
        context.close();
    }

    private List<Class<?>> restClasses() throws ClassNotFoundException {
        List<Class<?>> classes = new ArrayList<>();
        for (Element rest : children(descriptor, "rest")) {
            classes.addAll(restClasses(rest));
        }
        return classes;
    }

    private static List<Class<?>> restClasses(Element rest) throws ClassNotFoundException {
        ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
        scanner.addIncludeFilter(new AnnotationTypeFilter(Path.class));
        List<Class<?>> classes = new ArrayList<>();
        for (Element pkg : children(rest, "package")) {
            for (BeanDefinition candidate : scanner.findCandidateComponents(pkg.getTextContent().trim())) {
                classes.add(Class.forName(candidate.getBeanClassName()));
            }
        }
        return classes;
    }

    private List<Class<?>> upgradeTaskClasses() throws ClassNotFoundException {
        return aoClasses("upgradeTask");
    }

    @SuppressWarnings("unchecked")
    private Class<? extends net.java.ao.RawEntity<?>>[] entityClasses() throws ClassNotFoundException {
        return aoClasses("entity").toArray(new Class[0]);
    }

    private List<Class<?>> aoClasses(String element) throws ClassNotFoundException {
        List<Class<?>> classes = new ArrayList<>();
        for (Element ao : children(descriptor, "ao")) {
            for (Element child : children(ao, element)) {
                classes.add(Class.forName(child.getTextContent().trim()));
            }
        }
        return classes;
    }

    private static boolean exists(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> result = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i) instanceof Element && ((Element) nodes.item(i)).getTagName().equals(name)) {
                result.add((Element) nodes.item(i));
            }
        }
        return result;
    }
}
