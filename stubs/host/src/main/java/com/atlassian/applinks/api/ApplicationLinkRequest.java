package com.atlassian.applinks.api;

import com.atlassian.sal.api.net.Request;
import com.atlassian.sal.api.net.RequestFilePart;
import com.atlassian.sal.api.net.Response;
import com.atlassian.sal.api.net.ResponseException;
import com.atlassian.sal.api.net.ResponseStatusException;
import com.atlassian.sal.api.net.ResponseTimeoutException;
import com.atlassian.sal.api.net.ReturningResponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for a request to a linked application: a real HTTP request (java.net.HttpURLConnection)
 * with the headers, text body or multipart files set on it.
 */
public class ApplicationLinkRequest implements Request<ApplicationLinkRequest, Response> {
    /**
     * Both timeouts are fixed at 60 seconds here, whereas SAL's Request lets callers set them with
     * setConnectionTimeout and setSoTimeout.
     */
    private static final int TIMEOUT_MILLIS = 60_000;

    private final MethodType methodType;
    private final URI uri;
    private final Map<String, List<String>> headers = new LinkedHashMap<>();
    private String requestBody;
    private List<RequestFilePart> files;

    public ApplicationLinkRequest(MethodType methodType, URI uri) {
        this.methodType = methodType;
        this.uri = uri;
    }

    @Override
    public ApplicationLinkRequest setRequestBody(String requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    @Override
    public ApplicationLinkRequest setFiles(List<RequestFilePart> files) {
        this.files = files;
        return this;
    }

    @Override
    public ApplicationLinkRequest addHeader(String headerName, String headerValue) {
        headers.computeIfAbsent(headerName, k -> new ArrayList<>()).add(headerValue);
        return this;
    }

    @Override
    public ApplicationLinkRequest setHeader(String headerName, String headerValue) {
        List<String> values = new ArrayList<>();
        values.add(headerValue);
        headers.put(headerName, values);
        return this;
    }

    @Override
    public String execute() throws ResponseException {
        Response response = send();
        String body = new String(readAll(response.getResponseBodyAsStream()), StandardCharsets.UTF_8);
        if (response.getStatusCode() >= 400) {
            throw new ResponseStatusException(response.getStatusCode() + " " + response.getStatusText() + ": " + body, response);
        }
        return body;
    }

    @Override
    public <RET> RET executeAndReturn(ReturningResponseHandler<? super Response, RET> responseHandler)
            throws ResponseException {
        return responseHandler.handle(send());
    }

    private Response send() throws ResponseException {
        try {
            HttpURLConnection connection = (HttpURLConnection) uri.toURL().openConnection();
            connection.setRequestMethod(methodType.name());
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setInstanceFollowRedirects(true);
            for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                for (String value : header.getValue()) {
                    connection.addRequestProperty(header.getKey(), value);
                }
            }
            byte[] body = null;
            if (files != null && !files.isEmpty()) {
                String boundary = "----" + UUID.randomUUID();
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                body = multipart(boundary);
            } else if (requestBody != null) {
                body = requestBody.getBytes(StandardCharsets.UTF_8);
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] responseBody = in == null ? new byte[0] : readAll(in);
            String statusText = connection.getResponseMessage();
            connection.disconnect();
            return new Response(status, statusText == null ? "" : statusText, responseBody);
        } catch (SocketTimeoutException e) {
            throw new ResponseTimeoutException(e.getMessage(), e);
        } catch (IOException e) {
            throw new ResponseException(e);
        }
    }

    private byte[] multipart(String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (RequestFilePart part : files) {
            String head = "--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + part.getParameterName() + "\"; filename=\""
                    + part.getFileName() + "\"\r\n"
                    + "Content-Type: " + (part.getContentType() == null ? "application/octet-stream" : part.getContentType())
                    + "\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.UTF_8));
            out.write(Files.readAllBytes(part.getFile().toPath()));
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws ResponseException {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        } catch (IOException e) {
            throw new ResponseException(e);
        }
    }
}
