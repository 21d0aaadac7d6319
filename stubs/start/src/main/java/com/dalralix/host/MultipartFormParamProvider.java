/*
 * Resolves a REST parameter marked @MultipartFormParam only when its type is exactly FilePart,
 * scanning the multipart body with commons-fileupload for the first part of that field name and
 * reading it wholly into memory. Other parameter types get no injectable, and a malformed body
 * gives 400 Bad Request.
 */
package com.dalralix.host;

import com.atlassian.plugins.rest.common.multipart.FilePart;
import com.atlassian.plugins.rest.common.multipart.MultipartFormParam;
import com.sun.jersey.api.core.HttpContext;
import com.sun.jersey.api.core.HttpRequestContext;
import com.sun.jersey.api.model.Parameter;
import com.sun.jersey.core.spi.component.ComponentContext;
import com.sun.jersey.core.spi.component.ComponentScope;
import com.sun.jersey.server.impl.inject.AbstractHttpContextInjectable;
import com.sun.jersey.spi.inject.Injectable;
import com.sun.jersey.spi.inject.InjectableProvider;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.RequestContext;

import java.io.IOException;
import java.io.InputStream;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.Provider;

/**
 * Part of the host example that plays Jira's part for the plug-ins (a stand-in): gives a REST
 * method parameter marked @MultipartFormParam("name") the part of that field name of the
 * request's multipart form (read with commons-fileupload), or null when the form has no such part.
 */
@Provider
final class MultipartFormParamProvider implements InjectableProvider<MultipartFormParam, Parameter> {
    @Override
    public ComponentScope getScope() {
        return ComponentScope.PerRequest;
    }

    @Override
    public Injectable<FilePart> getInjectable(ComponentContext context, MultipartFormParam param, Parameter parameter) {
        if (parameter.getParameterClass() != FilePart.class) {
            return null;
        }
        return new AbstractHttpContextInjectable<FilePart>() {
            @Override
            public FilePart getValue(HttpContext httpContext) {
                try {
                    return read(httpContext.getRequest(), param.value());
                } catch (FileUploadException | IOException e) {
                    throw new WebApplicationException(e, Response.Status.BAD_REQUEST);
                }
            }
        };
    }

    private static FilePart read(HttpRequestContext request, String field) throws FileUploadException, IOException {
        FileItemIterator items = new FileUpload().getItemIterator(new RequestContext() {
            @Override
            public String getCharacterEncoding() {
                return null;
            }

            @Override
            public String getContentType() {
                return request.getHeaderValue(HttpHeaders.CONTENT_TYPE);
            }

            @Override
            @Deprecated
            public int getContentLength() {
                return -1;
            }

            @Override
            public InputStream getInputStream() {
                return request.getEntity(InputStream.class);
            }
        });
        while (items.hasNext()) {
            FileItemStream item = items.next();
            if (item.getFieldName().equals(field)) {
                try (InputStream in = item.openStream()) {
                    return new FilePart(item.getName(), in.readAllBytes());
                }
            }
        }
        return null;
    }
}
