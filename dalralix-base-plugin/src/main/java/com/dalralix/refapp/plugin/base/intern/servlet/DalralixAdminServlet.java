/*
 * Serves the plugin's admin pages: an about page, a license list, and actions that add or remove a
 * product license. The action request parameter picks the page, and each page is rendered through
 * a Velocity template whose name comes from the servlet init parameters. Requests without an
 * action are handled as static file requests under the resource folder. License actions first
 * demand a web sudo session, and the WebSudoSessionException this raises is caught in service,
 * which hands the request to the web sudo manager. After an add or remove, the license page is
 * rendered again with a rebuilt product list and, on failure, an error text under licenseError.
 */
package com.dalralix.refapp.plugin.base.intern.servlet;

import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.webresource.WebResourceManager;
import com.atlassian.sal.api.ApplicationProperties;
import com.atlassian.sal.api.websudo.WebSudoManager;
import com.atlassian.sal.api.websudo.WebSudoSessionException;
import com.atlassian.upm.license.storage.lib.PluginLicenseStoragePluginUnresolvedException;
import com.dalralix.license.business.VLicense;
import com.dalralix.license.service.VLicenseException;
import com.dalralix.refapp.plugin.base.DalralixException;
import com.dalralix.refapp.plugin.base.intern.manager.IMarketplaceService;
import com.dalralix.refapp.plugin.base.intern.manager.IVelocityRenderingService;
import com.dalralix.refapp.plugin.base.intern.manager.VInternLicenseService;
import com.dalralix.refapp.plugin.base.intern.manager.VLicenseViewFacade;
import com.dalralix.refapp.plugin.base.intern.manager.VProductService;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.velocity.VelocityContext;

public class DalralixAdminServlet extends AbstractServlet {

	/**
	 * Template key under which a readable error text is passed to the license page.
	 */
	private static final String LICENSE_ERROR_PARAM = "licenseError";

	private static final long serialVersionUID = -2899441577892689441L;

    /**
     * Values of the action parameter that service dispatches on; any other value gets a 400
     * response.
     */
    private final static String ACTION_PARAMETER_NAME = "action";
    private final static String ABOUT_ACTION_NAME = "displayAboutPage";
    private final static String LICENSE_ACTION_NAME = "displayLicensesPage";
    private final static String ADD_LICENSE_ACTION_NAME = "addLicense";
    private final static String REMOVE_LICENSE_ACTION_NAME = "removeLicense";

    /**
     * Multipart field names read by processAddLicense, plus the request parameter read by
     * processRemoveLicense.
     */
    private final static String LICENSE_KEY_PARAM = "licenseKey";
    private final static String LICENSE_FILE_PARAM = "licenseFile";
    private final static String PRODUCT_PARAM = "product";

	/**
	 * Path prefix under which static files are served from the classpath.
	 */
	private final static String RESOURCE_SUB_PATH = "/resource";

    /**
     * Template names read in init; each stays null if its init parameter is absent.
     */
    private String aboutTemplate, licenseTemplate;

    private final IVelocityRenderingService velocityManager;
    private final WebSudoManager webSudoManager;
    private final WebResourceManager webResourceManager;
    private final VLicenseViewFacade licenseViewFacade;
    private final VInternLicenseService licenseService;
    private final I18nHelper.BeanFactory i18nFactory;
    private final JiraAuthenticationContext authContext;

    public DalralixAdminServlet(final ApplicationProperties applicationProperties,
            final WebSudoManager aWebSudoManager,
            final VLicenseViewFacade aLicenseViewFacade,
            final VInternLicenseService aLicenseService,
            final WebResourceManager aWebResourceManager,
            final I18nHelper.BeanFactory aI18nFactory,
            final JiraAuthenticationContext aAuthContext,
            final IVelocityRenderingService aVelocityManager,
            final IMarketplaceService aMarketplaceService,
            final VProductService aProductService) {
    	super(aMarketplaceService, aProductService, applicationProperties);
        velocityManager = aVelocityManager;
        webSudoManager = aWebSudoManager;
        licenseViewFacade = aLicenseViewFacade;
        licenseService = aLicenseService;
        webResourceManager = aWebResourceManager;
        i18nFactory = aI18nFactory;
        authContext = aAuthContext;
    }

    /*
     * (non-Javadoc)
     * @see javax.servlet.GenericServlet#init(javax.servlet.ServletConfig)
     */
    @Override
    public void init(final ServletConfig config) throws ServletException {
        // super.init has to run first so GenericServlet keeps the config.
        super.init(config);
        aboutTemplate = config.getInitParameter("displayAboutPage");
        licenseTemplate = config.getInitParameter("displayLicensesPage");
    }

    /*
     * (non-Javadoc)
     * @see javax.servlet.http.HttpServlet#service(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    @Override
    protected void service(final HttpServletRequest req, final HttpServletResponse resp) throws ServletException, IOException {
    	try {
    		// Requested on every call, before dispatch, including static file requests.
    		webResourceManager.requireResource("com.dalralix.refapp.plugin.base.dalralix-base-plugin:dalralix_resources");

            final String actionName = req.getParameter(ACTION_PARAMETER_NAME);
            if (actionName != null) {
                // The content type is set before dispatch, so the 400 response for an unknown
                // action carries it as well.
                resp.setContentType("text/html;charset=utf-8");
                if (LICENSE_ACTION_NAME.equals(actionName)) {
                    // Display license page
                    processLicensePage(req, resp);
                } else if (ADD_LICENSE_ACTION_NAME.equals(actionName)) {
                    // Add a license
                    processAddLicense(req, resp);
                } else if (REMOVE_LICENSE_ACTION_NAME.equals(actionName)) {
                    // Remove a license
                    processRemoveLicense(req, resp);
                } else if (ABOUT_ACTION_NAME.equals(actionName)) {
                    // Display about page
                    processAboutPage(req, resp);
                } else {
                    // Unknown, returns 400 error
                    resp.setStatus(400);
                }
            } else {
				// Without an action only GET is answered; other methods return with neither a body
				// nor a status set here.
				if (req.getMethod().equals("GET")) {
					final String pathInfo = req.getPathInfo();
					// Finds the first "/resource/" anywhere in the path info. For example,
					// "/x/resource/css/a.css" gives index 2 and the path "/resource/css/a.css",
					// which getResourceAsStream treats as an absolute classpath path because of
					// its leading slash.
					final int index = pathInfo == null ? -1 : pathInfo.indexOf(RESOURCE_SUB_PATH + "/");
					if (index != -1) {
						// Only files inside the resource folder are served: a path that leaves it,
						// such as "/resource/../com/Some.class", finds nothing.
						final String resourcePath = FilenameUtils.normalize(pathInfo.substring(index), true);
						// normalize returns null when ".." climbs above the root, and a result
						// outside "/resource/" is refused; in both cases is stays null and the
						// request ends in 404.
						final InputStream is = resourcePath == null || !resourcePath.startsWith(RESOURCE_SUB_PATH + "/") ? null
								: this.getClass().getResourceAsStream(resourcePath);
						if (is != null) {
							try {
								// Copies the raw bytes without setting a content type; the finally
								// block closes the stream even when the copy fails.
								IOUtils.copy(is, resp.getOutputStream());
							} finally {
								is.close();
							}
							return;
						}
					}
					// Reached when the path info is null, has no "/resource/" part, or names a
					// file that is absent or refused.
					resp.setStatus(404);
				}
			}
    	} catch (final WebSudoSessionException wse) {
    		// willExecuteWebSudoRequest throws before any license change, so no add or remove has
    		// happened when the user is sent to authenticate.
    		webSudoManager.enforceWebSudoProtection(req, resp);
    	} catch (final DalralixException e) {
    		// Failures while building the product list reach the container as ServletException.
    		throw new ServletException(e);
		} catch (final PluginLicenseStoragePluginUnresolvedException e) {
			throw new ServletException(e);
		}
    }

    /**
     * The about page needs no web sudo session and gets only the i18n and context path values.
     */
    private void processAboutPage(final HttpServletRequest req, final HttpServletResponse resp) throws IOException {
        final Map<String, Object> params = new HashMap<String, Object>();
        processTemplate(req, resp, aboutTemplate, params);
    }

    private void processLicensePage(final HttpServletRequest req, final HttpServletResponse resp) throws IOException, DalralixException, PluginLicenseStoragePluginUnresolvedException {
        // Must stay first: it throws WebSudoSessionException when no web sudo session exists, and
        // service relies on catching that.
        webSudoManager.willExecuteWebSudoRequest(req);

        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("products", getAllMarketplaceProducts());
        params.put("viewFacade", licenseViewFacade);

        processTemplate(req, resp, licenseTemplate, params);
    }

    private void processRemoveLicense(final HttpServletRequest req, final HttpServletResponse resp) throws IOException, DalralixException, PluginLicenseStoragePluginUnresolvedException {
        webSudoManager.willExecuteWebSudoRequest(req);

        final String productName = req.getParameter(PRODUCT_PARAM);

        final Map<String, Object> params = new HashMap<String, Object>();

        // Both failure types from removeLicense end in the same message, and the page is still
        // rendered.
        if (productName != null) {
	        try {
				licenseService.removeLicense(productName);
			} catch (final DalralixException ve) {
				params.put(LICENSE_ERROR_PARAM, "Impossible to remove license"); // TODO: I18N
			} catch (final VLicenseException ve) {
				params.put(LICENSE_ERROR_PARAM, "Impossible to remove license"); // TODO: I18N
			}
        } else {
        	params.put(LICENSE_ERROR_PARAM, "No product specified"); // TODO: I18N
        }
        // The product list is built after the removal, so the page shows the new state.
        params.put("viewFacade", licenseViewFacade);
        params.put("products", getAllMarketplaceProducts());

        processTemplate(req, resp, licenseTemplate, params);
    }

    private void processAddLicense(final HttpServletRequest req, final HttpServletResponse resp) throws IOException, DalralixException, PluginLicenseStoragePluginUnresolvedException {
        webSudoManager.willExecuteWebSudoRequest(req);

        final Map<String, Object> params = new HashMap<String, Object>();
        // Get license
        byte[] licenseDataFromFile = null;
        byte[] licenseDataFromText = null;
        // A request that is not multipart makes getItemIterator throw FileUploadException, which
        // is rethrown below as IOException.
        try {
		    // Create a servlet file upload handler
		    final ServletFileUpload upload = new ServletFileUpload();

		    // Parse the request
		    final FileItemIterator iterator = upload.getItemIterator(req);
		    // This is the streaming API: an item's stream can only be read until next() is called,
		    // so each field's bytes are copied out inside the loop.
		    while (iterator.hasNext()) {
		        final FileItemStream item = iterator.next();
		        final String name = item.getFieldName();
		        final InputStream stream = item.openStream();

		        // If we are processing specified license key
		        if (name.equals(LICENSE_KEY_PARAM)) {
                    final byte[] licenseKeyData = IOUtils.toByteArray(stream);
                    if (licenseKeyData.length > 0) {
                    	// The key text is read as US-ASCII and Base64-decoded; an empty field
                    	// leaves licenseDataFromText null. If the field appears twice, the last
                    	// value wins.
                    	licenseDataFromText = Base64.decodeBase64(new String(licenseKeyData, "US-ASCII"));
                    }
                // else, if we are processing specified license file
                } else if (name.equals(LICENSE_FILE_PARAM)) {
                    // If the file field appears more than once, the last file wins.
                    licenseDataFromFile = IOUtils.toByteArray(stream);
		        }
		    }
        } catch (final FileUploadException e) {
        	throw new IOException(e);
        }

        // Now process the license
        byte[] licenseData = licenseDataFromFile;
        // The file takes priority, and the key text is used only when no file was sent or the file
        // was empty. For example, an empty file plus a key text installs the decoded key.
        if ((licenseData == null) || (licenseData.length == 0)) {
        	licenseData = licenseDataFromText;
        }
        // Also reached when the key text decodes to no bytes.
        if ((licenseData == null) || (licenseData.length == 0)) {
            params.put(LICENSE_ERROR_PARAM, "No license provided"); // TODO: I18N
        } else {
            // false covers both kinds of save failure, so the user sees one message for either.
            final boolean status = processLicense(licenseData);
            if (!status) {
	        	params.put(LICENSE_ERROR_PARAM, "Invalid license content"); // TODO: I18N
            }
        }

        params.put("viewFacade", licenseViewFacade);
        params.put("products", getAllMarketplaceProducts());

        processTemplate(req, resp, licenseTemplate, params);
    }

    /**
     * Wraps the raw bytes in a VLicense and reports success only when saveLicense returns without
     * DalralixException or VLicenseException. The exception itself is not passed on.
     */
    private boolean processLicense(final byte[] licenseData) {
        final VLicense license = new VLicense(licenseData);
        try {
			licenseService.saveLicense(license);
			return true;
		} catch (final DalralixException ve) {

		} catch (final VLicenseException ve) {

		}
        return false;
    }

    /**
     * Adds the i18n helper for the logged-in user and the context path to the caller's map, then
     * evaluates the named template into the response writer.
     */
    private void processTemplate(final HttpServletRequest req, final HttpServletResponse resp, final String templateName, final Map<String, Object> aParams) throws IOException {
    	try {
            // retrieve user
            aParams.put("i18n", i18nFactory.getInstance(authContext.getLoggedInUser()));
            aParams.put("jiraContextPath", req.getContextPath());

            final VelocityContext velocityContext = new VelocityContext(aParams);
            final String template = velocityManager.getTemplateContent(templateName);
            velocityManager.evaluate(velocityContext, resp.getWriter(), "VBaseServlet", template);
		} catch (final DalralixException e) {
			// A DalralixException from loading or evaluating the template only sets status 500;
			// this method writes no error body.
			resp.setStatus(500);
		}
    }
}
