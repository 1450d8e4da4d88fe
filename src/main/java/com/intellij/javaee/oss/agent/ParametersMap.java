/*
 * Mutable string-keyed map of deployment options passed to deploy.
 */
package com.intellij.javaee.oss.agent;

import java.util.HashMap;

public class ParametersMap extends HashMap<String, Object> {
}
