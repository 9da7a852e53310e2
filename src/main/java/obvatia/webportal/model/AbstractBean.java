package obvatia.webportal.model;

import obvatia.webportal.annotations.CalledAtPageBeanInitialization;
import obvatia.webportal.annotations.RestoreValuesIntercepted;

import jakarta.annotation.PostConstruct;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Base of the page beans: runs their @CalledAtPageBeanInitialization methods when they are created,
 * after which the web user's remembered values are restored into them.
 */
@RestoreValuesIntercepted
public abstract class AbstractBean implements Serializable {

    protected static final Logger logger = LogManager.getLogger();

    @PostConstruct
    private void initPageBean() {
        List<Class<?>> hierarchy = new ArrayList<>();
        // Collected from the concrete class up to, not including, Object.
        for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            hierarchy.add(c);
        }
        // Superclasses first, so a base class's init methods run before those of its subclasses.
        Collections.reverse(hierarchy);
        for (Class<?> c : hierarchy) {
            // getDeclaredMethods has no defined order, so several annotated methods in one class
            // run in any order.
            for (Method m : c.getDeclaredMethods()) {
                // Annotated methods that take parameters are skipped without notice.
                if (m.isAnnotationPresent(CalledAtPageBeanInitialization.class) && m.getParameterCount() == 0) {
                    try {
                        m.setAccessible(true);
                        m.invoke(this);
                    } catch (ReflectiveOperationException e) {
                        // A failing method is logged and the remaining methods still run.
                        logger.error("{}.{}", c.getName(), m.getName(), e);
                    }
                }
            }
        }
    }

    /**
     * Called after the web user's remembered values were put into the bean.
     */
    public void actionAfterWebUserSettingsInjected() {
        // nothing to do by default
    }
}
