package org.garritra.broker.util;

import java.io.File;
import java.util.Date;

import org.apache.log4j.Logger;
import org.garritra.broker.services.application.ws.DataHolder;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.xml.XmlBeanFactory;
import org.springframework.core.io.FileSystemResource;

/**
 * SpringUtil acts as a wrapper to Spring's Beanfactory
 * It will reads spring's configuration file, 
 * parse them to generate objects. 
 */

public final class SpringUtil {

    private static Logger log = Logger.getLogger(SpringUtil.class);

    /** Spring BeanFactory */
    private static BeanFactory factory = null;
    private static SpringUtil util = null;
    
    private SpringUtil() {
    }

    public static SpringUtil getInstance() {
        if (util == null) {
            util = new SpringUtil();
        }
        return util;
    }

    /**
     * Initilise spring's Beanfactory 
     * @param configFile
     */
    public void configure(String configFile) {
        try {
            FileSystemResource res = new FileSystemResource(new File(configFile));
            // The factory is static, so configuring through any instance replaces it for every
            // caller.
            factory = new XmlBeanFactory(res);
        } catch (Exception e) {
            // A failure is only logged, not thrown. The factory keeps its previous value, which is
            // null if it was never configured.
            log.error("Can't initialize Spring Context", e);
        }
    }
    
    /**
     * Retrieve Bean's from Spring's beanfactory
     * @param id id to retrieve the Bean
     * @return bean. null if the factory is not configured
     */
    public Object get(String id) {
    	Object ret = null;
    	if (factory != null) {
    		// getBean throws for an unknown id, so null comes back only when no factory is
    		// configured.
    		ret = factory.getBean(id);
    	}
        return ret;
    }
    
    /**
     * Retrieve Bean's from Spring's beanfactory
     * @param id id to retrieve the Bean
     * @return the bean, unwrapped if it is a DataHolder
     */
    public Object parseComplexType(String id) {
        return convert(this.get(id));
    }
    
    private Object convert(Object rawData) {
        // This unwraps only one level. null and all other objects pass through unchanged.
        if(rawData instanceof DataHolder) {
            rawData = ((DataHolder)rawData).get();
        }
        return rawData;
    }

    /**
     * Parses simple data type given the data type and the value
     * @param simpleType data type of simple type
     * @param value value that stored in that simple type
     * @return validate simple type
     */
    public Object parseSimpleType(String simpleType, String value)
            throws Exception {
        Object retObj = null;
        // Type names match regardless of case. An unknown type returns the value unchanged as a
        // String.
        if ("int".equalsIgnoreCase(simpleType)) {
            retObj = Integer.valueOf(value);
        } else if ("byte".equalsIgnoreCase(simpleType)) {
            // Bytes range from -128 to 127, so "300" throws NumberFormatException. So does any
            // non-numeric value for the numeric types.
            retObj = Byte.valueOf(value);
        } else if ("long".equalsIgnoreCase(simpleType)) {
            retObj = Long.valueOf(value);
        } else if ("double".equalsIgnoreCase(simpleType)) {
            retObj = Double.valueOf(value);
        } else if ("float".equalsIgnoreCase(simpleType)) {
            retObj = Float.valueOf(value);
        } else if ("char".equalsIgnoreCase(simpleType)) {
            // Only the first character is kept, so "abc" gives 'a'. An empty string throws
            // StringIndexOutOfBoundsException.
            retObj = new Character(value.charAt(0));
        } else if ("date".equalsIgnoreCase(simpleType)) {
            // The Date(String) constructor throws IllegalArgumentException for text it cannot
            // parse.
            retObj = new Date(value);
        } else {
            retObj = value;
        }

        return retObj;
    }
}
