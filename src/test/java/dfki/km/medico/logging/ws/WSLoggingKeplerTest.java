/*
 * Calls each of WSLoggingKepler's five level methods once. A test passes as long as the call
 * throws nothing, since no output is asserted.
 */
package dfki.km.medico.logging.ws;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class WSLoggingKeplerTest
{
    
    WSLoggingKepler wsLogger;
    
    private static final Logger logger1 = Logger.getRootLogger();
    
    public WSLoggingKeplerTest()
    {
        
        // initialise log4j
        PropertyConfigurator.configure(
                "src/main/resources/config/log4j.properties");
        
    }
    
    /**
     * A new service per test means its constructor reapplies log4j.properties before every call.
     */
    @Before
    public void setUp()
    {
        
        wsLogger = new WSLoggingKepler();
        
    }
    
    @After
    public void tearDown()
    {
        
    }
    
    @Test
    public void testLoggerDebug()
    {
        
        // Whether this debug message appears depends on the level set in the properties file.
        wsLogger.loggerDebug("debug");
        
    }
    
    @Test
    public void testLoggerError()
    {
        
        wsLogger.loggerError("error");
        
    }
    
    @Test
    public void testLoggerFatal()
    {
        
        wsLogger.loggerFatal("fatal");
        
    }
    
    @Test
    public void testLoggerInfo()
    {
        
        wsLogger.loggerInfo("info");
        
    }
    
    @Test
    public void testLoggerWarn()
    {
        
        wsLogger.loggerWarn("warn");
        
    }
    
}
