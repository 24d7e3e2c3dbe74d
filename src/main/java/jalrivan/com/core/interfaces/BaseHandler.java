package jalrivan.com.core.interfaces;

/*
    callback interface
    common base of the handler interfaces
 */
public interface BaseHandler {
}
