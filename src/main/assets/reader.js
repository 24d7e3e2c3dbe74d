/*
 * Injected by ArticlesContentFragment into an article's page. The page's body swallows clicks, so
 * the fragment calls onClick(x, y) with a tap's position in CSS pixels of the view, and this
 * reports the link or picture tapped there to the app's xmlReader bridge.
 */
function onClick(x, y) {
    var element = document.elementFromPoint(x, y);
    while (element && element.tagName !== 'A' && element.tagName !== 'IMG') {
        element = element.parentElement;
    }
    if (!element) {
        return;
    }
    if (element.tagName === 'A') {
        xmlReader.setOnTouchHtmlElement('link', element.href);
    } else {
        xmlReader.setOnTouchHtmlElement('img', element.src);
    }
}
