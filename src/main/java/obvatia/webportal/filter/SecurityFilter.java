package obvatia.webportal.filter;

import obvatia.webportal.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Filter that adds the HSTS header, adjusts the session cookie attributes and
 * rejects POST requests with a mismatching Content-Length
 */
public class SecurityFilter implements Filter {
	/**
	 * Logger object
	 */
	private final static Logger logger = LogManager.getLogger();

	/**
	 * Name of the Strict-Transport-Security (HSTS) header
	 */
	private static final String STRICT_TRANSPORT_HEADER = "Strict-Transport-Security";

	/**
	 * The required {@code max-age} directive
	 */
	private static final String MAX_AGE_DIRECTIVE = "max-age=";

	/**
	 * The optional {@code includeSubDomains} directive
	 */
	private static final String INCLUDE_SUB_DOMAINS_DIRECTIVE = "; includeSubDomains";

	/**
	 * The optional {@code preload} directive
	 */
	private static final String PRELOAD_DIRECTIVE = "; preload";

	/**
	 * Default max age of header in seconds to enable HSTS<br>
	 * - 31,536,000 seconds = 365 days
	 */
	private static final int MAX_AGE_SECONDS_DEFAULT = 31536000;
	
	/**
	 * JSESSION ID cookie name
	 */
	private static final String JSESSIONID_COOKIE = "JSESSIONID";

	/**
	 * Set-Cookie header name
	 */
	private static final String SET_COOKIE_HEADER = "Set-Cookie";

	/**
	 * HttpOnly and SameSite=Lax attributes appended to the session cookie
	 */
	private static final String SET_COOKIE_HEADER_VALUE = ";HttpOnly;SameSite=Lax";

	/**
	 * Whether the HSTS header is sent.
	 */
	private boolean useHSTS;

	/**
	 * Directives of the header.
	 */
	private String directives = "";

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		String hstsMaxAgeSeconds = "";
		int maxAgeSeconds;

		boolean preload = false;

		ServletContext fc = filterConfig.getServletContext();
		// A missing parameter parses as false. Only "true" in any letter case enables HSTS.
		useHSTS = Boolean.parseBoolean(fc.getInitParameter("useHSTS"));
		if (useHSTS) {

			try {
				hstsMaxAgeSeconds = fc.getInitParameter("hstsMaxAgeSeconds");
				// A missing parameter gives parseInt(null), which also throws
				// NumberFormatException and falls back to the default.
				maxAgeSeconds = Integer.parseInt(hstsMaxAgeSeconds);

			} catch (NumberFormatException nfe) {
				logger.warn(
						"Invalid property value for hstsMaxAgeSeconds found in web.xml: {}! Setting it to default value of {}",
						hstsMaxAgeSeconds, MAX_AGE_SECONDS_DEFAULT);
				maxAgeSeconds = MAX_AGE_SECONDS_DEFAULT;
			}
			boolean includeSubdomains = Boolean.parseBoolean(fc.getInitParameter("hstsIncludeSubDomains"));

			// Respect the preload directive if set!
			preload = Boolean.parseBoolean(fc.getInitParameter("hstsPreload"));

			// Zero passes, which sends max-age=0.
			if (maxAgeSeconds < 0) {
				logger.warn(
						"Property value for hstsMaxAgeSeconds found in web xml {} should not be negative! Setting it to default value of {}",
						maxAgeSeconds, MAX_AGE_SECONDS_DEFAULT);
				maxAgeSeconds = MAX_AGE_SECONDS_DEFAULT;

			}
			// Preload requires at least one year. For example, 86400 with preload becomes
			// 31536000.
			if (preload && maxAgeSeconds < MAX_AGE_SECONDS_DEFAULT) {
				maxAgeSeconds = MAX_AGE_SECONDS_DEFAULT;
				logger.warn(
						"When using preload directive the hstsMaxAgeSeconds should be at least {}! Setting it to default value of {}",
						MAX_AGE_SECONDS_DEFAULT,MAX_AGE_SECONDS_DEFAULT);
			}

			// For example, 31536000 with both flags gives "max-age=31536000; includeSubDomains;
			// preload".
			directives = MAX_AGE_DIRECTIVE + maxAgeSeconds + (includeSubdomains ? INCLUDE_SUB_DOMAINS_DIRECTIVE : "")
					+ (preload ? PRELOAD_DIRECTIVE : "");
			logger.info(
					"HSTS Response Header is enabled with directive {} : {}",STRICT_TRANSPORT_HEADER,directives);
		} else
			logger.warn("HSTS Response Header is not enabled!");
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		logger.trace("doFilter() useHSTS = {} {}", useHSTS, useHSTS ? " directives = " + directives : "");

		// The check runs before any header is set, so a rejected POST never reaches the chain and
		// gets no HSTS header or cookie rewrite.
		if (request instanceof HttpServletRequest && "POST".equals(((HttpServletRequest) request).getMethod())
				&& !hasValidContentLength(request)) {
			((HttpServletResponse) response).sendError(HttpServletResponse.SC_BAD_REQUEST,
					"Content-Length mismatch!");
			/**
			 * We do not call the chain filter so the post is aborted
			 */
			return;
		}
		if (useHSTS)
			adjustStrictTransportHeader(response);

		// setHeader replaces any Set-Cookie header already on the response at this point.
		adjustJSessionIdCookie(request, response);

		chain.doFilter(request, response);
	}

	/**
	 * Checks for a valid Content-Length header for the HTTP POST request
	 * @param request
	 * 	the servlet request
	 * @return
	 * 	true if the Content-Length header value matches the length of the URL encoded parameters <br>
	 * 	false otherwise
	 */
	private static boolean hasValidContentLength(ServletRequest request) {
		/**
		 * File uploads (multipart/form-data) and download, export, BI or
		 * password retype requests are not checked
		 */
		final String contentTypeHeader = request.getContentType();
		// These requests are accepted without comparing lengths.
		if ((contentTypeHeader != null && contentTypeHeader.contains("multipart/form-data")) || isDownloadFileOrBI(request))
			return true;

		// getContentLength returns -1 when the length is unknown or exceeds int range. -1 never
		// equals a computed length of 0 or more, so such POSTs are rejected.
		int requestContentLength = request.getContentLength();
		
		/**
		 * Process parameters to ensure that the request has included all parameters
		 */

		Map<String, String[]> params = request.getParameterMap();
		// getParameterMap also holds the query string parameters, so their length is subtracted
		// below.
		StringBuilder sbUTF8 = getStringBuilderContentLength(params);

		/**
		 * We remove the last characters as it serves just for separate the parameters
		 */
		String queryString = request instanceof HttpServletRequest ? ((HttpServletRequest) request).getQueryString() : null;
		// The +1 covers the '&' that follows the query parameters in the built string.
		int queryLength = queryString != null && !queryString.isEmpty() ? queryString.length() + 1 : 0;
		// The final -1 drops the trailing '&'. For example, body "a=1" with query "x=2" builds
		// "a=1&x=2&" (8): 8 - 4 - 1 = 3.
		int realContentLengthUTF8 = sbUTF8.length() > queryLength ? sbUTF8.length() - queryLength - 1 : 0;

		// Only lengths are compared, not content or order. Counting characters matches a byte
		// count only while the encoded text is ASCII.
		boolean contentLengthMatches = requestContentLength == realContentLengthUTF8;

		if (!contentLengthMatches)
			logger.warn(
					"Content-Length header mismatch! Declared value: {}, calculated length of the encoded body params is {}",
					requestContentLength, realContentLengthUTF8);

		return contentLengthMatches;
	}

	/**
	 * method that builds the URL encoded request parameters, both names and
	 * values, whose length is compared with the Content-Length
	 * 
	 * @param params the request parameters
	 * @return the encoded parameters, each followed by '&amp;'
	 */
	private static StringBuilder getStringBuilderContentLength(Map<String, String[]> params) {
		StringBuilder sb = new StringBuilder();

		/**
		 * Note that it will encode each parameter separately, 
		 * as both names and values must be URL encoded but not the concatenated
		 * parameters!
		 */
		for (Map.Entry<String, String[]> entry : params.entrySet()) {
			// Each repeated value is counted separately, e.g. "a=1&a=2&".
			int occurrences = entry.getValue().length;
			for (int i = 0; i < occurrences; i++)
				sb.append(Utils.getURLEncoded(entry.getKey()) + "="
						+ Utils.getURLEncoded(entry.getValue()[i]) + "&");
		}

		return sb;
	}

	/**
	 * Set the strict transport header on the response
	 * @param response
	 * 	the servlet response
	 */
	private void adjustStrictTransportHeader(ServletResponse response) {
		// Non-HTTP responses get no header.
		if (response instanceof HttpServletResponse)
			((HttpServletResponse) response).setHeader(STRICT_TRANSPORT_HEADER, directives);
	}

	/**
	 * Adjust the header JSESSIONID
	 * 
	 *
	 */
	private static void adjustJSessionIdCookie(ServletRequest request, ServletResponse response) {
		if (request instanceof HttpServletRequest) {
			Cookie[] cookies = ((HttpServletRequest) request).getCookies();
			if (cookies != null && cookies.length > 0) {
				List<Cookie> cookieList = Arrays.asList(cookies);
				// Only the first JSESSIONID cookie is used; no Set-Cookie is written when there is
				// none.
				Cookie sessionCookie = cookieList.stream()
						.filter(cookie -> JSESSIONID_COOKIE.equals(cookie.getName())).findFirst().orElse(null);

				if (null != sessionCookie) {
					// The root context has an empty path, so "/" is used instead.
					String contextPath = request.getServletContext() != null
							&& request.getServletContext().getContextPath() != null
							&& !request.getServletContext().getContextPath().isEmpty()
									? request.getServletContext().getContextPath()
									: "/";
					((HttpServletResponse) response).setHeader(SET_COOKIE_HEADER,
							sessionCookie.getName() + "=" + sessionCookie.getValue()
									+ ";Path=" + contextPath + SET_COOKIE_HEADER_VALUE);
				}
			}
		}
	}

	/**
	 * Check if the request is a file download, export, BI or password retype request
	 * 
	 * @param request
	 * 	the servlet request
	 * @return 
	 * 	whether the request is excluded from the Content-Length check
	 */
	private static boolean isDownloadFileOrBI(ServletRequest request) {
		Map<String, String[]> params = request.getParameterMap();
		for (Map.Entry<String, String[]> entry : params.entrySet()) {
			// Names are matched as substrings, so any parameter name containing these texts
			// exempts the request.
			if (entry.getKey().contains("biUrl")
					|| entry.getKey().contains("loginForm:retypePassword")
					|| entry.getKey().contains("resetPasswordForm:txtReTypePasswordId")) {
				return true;
			}
			List<String> paramValues = Arrays.asList(entry.getValue());
			// A value containing one of these texts anywhere exempts the request.
			if (paramValues != null && !paramValues.isEmpty())
				if (paramValues.stream()
						.anyMatch(paramValue -> paramValue.contains("downloadFile")
								|| paramValue.contains("pdfExport")
								|| paramValue.contains("cvsExport")
								|| paramValue.contains("xlsExport"))) {
					return true;
				}
		}
		return false;
	}

}
