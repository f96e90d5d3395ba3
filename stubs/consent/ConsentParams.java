// Stand-in for the consent SDK's request parameters (stubs/): the app sends none.
package consent;

public final class ConsentParams {
}
