/*
 * Concrete subclass of IHandler that overrides nothing, so it keeps every default hook.
 */
package org.telnotro.module.wf.engine.core.extend;

public class DefaultHandler extends IHandler {
  private static final long serialVersionUID = -3534601531355884356L;

}
