/*
 * Holds one instance of each processing module, all created together in a fixed order when the
 * shared registry is first requested. getCategories and getPanels filter that list, so both keep
 * the array order: categories appear in the order of their first module, and modules within a
 * category keep their array order.
 */
import java.util.ArrayList;

// The processing modules a flow can take, by category.
public class PanelRegistry {
    private static PanelRegistry instance;
    protected final ArrayList<ConfigurablePanel> panels = new ArrayList<>();

    protected PanelRegistry() {
        ConfigurablePanel[] all = {new SourcePanel(), new SpectrumSweep(), new FilterParamsPanel(), new FilterSettingsPanel(),
            new EqualizerPanel(), new MixerPanel(), new GainSmoother(), new NormalizerPanel(), new SmoothingPanel(),
            new FloatSettingsPanel(), new ResponsePanel(), new PeakDetectorPanel(), new EventTypePanel(),
            new SpectrumMatchEffect(), new SettingsPanel2(), new SettingsPanel3(), new ParameterPanel(), new SliderOption(),
            new TransformButtonOption(), new AlignmentTool(), new ConfigPlugin(), new ExportModule()};
        for (ConfigurablePanel p : all) {
            panels.add(p);
        }
    }

    /**
     * Synchronized so that concurrent first calls build only one registry, since building it
     * constructs every module.
     */
    public static synchronized PanelRegistry getInstance() {
        if (instance == null) {
            instance = new PanelRegistry();
        }
        return instance;
    }

    // The categories in order; without includeAll the advanced modules are left out.
    public ArrayList<String> getCategories(boolean includeAll, Object type) {
        ArrayList<String> result = new ArrayList<>();
        for (ConfigurablePanel p : panels) {
            // A category is listed only if at least one of its modules passes the advanced filter;
            // the type argument is not used.
            if ((includeAll || !p.advanced) && !result.contains(p.category)) {
                result.add(p.category);
            }
        }
        return result;
    }

    public ArrayList<ConfigurablePanel> getPanels(String category) {
        ArrayList<ConfigurablePanel> result = new ArrayList<>();
        for (ConfigurablePanel p : panels) {
            if (p.category.equals(category)) {
                result.add(p);
            }
        }
        return result;
    }
}
