package sd;

/**
 * A tab of the main screen.
 */
public class LogFragment extends BaseFragment {
}
