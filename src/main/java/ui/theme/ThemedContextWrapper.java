package ui.theme;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.LayoutInflater;

/**
 * A ContextWrapper that allows you to modify the theme from what is in the
 * wrapped context.
 */
public class ThemedContextWrapper extends ContextWrapper
{
  public int mThemeResId;
  public Resources.Theme mTheme;
  public LayoutInflater mInflater;
  public Resources mResources;

  /**
   * Creates a ContextWrapper that allows you to modify the theme from what is in the
   * wrapped context.
   */
  public ThemedContextWrapper()
  {
    // This wrapper has no base context. getResources, getTheme and getSystemService fail until
    // attachBaseContext supplies one.
    super(null);
  }

  /**
   * Creates a ContextWrapper that allows you to modify the theme from what is in the
   * wrapped context.
   *
   * @param context The context to wrap.
   * @param themeId The resource id of your new theme.
   */
  public ThemedContextWrapper(Context context, int themeId)
  {
    super(context);
    mThemeResId = themeId;
  }

  @Override
  public void attachBaseContext(Context base)
  {
    // ContextWrapper accepts a base context only once, so this suits only the wrapper made without
    // one.
    super.attachBaseContext(base);
  }

  @Override
  public AssetManager getAssets()
  {
    return getResources().getAssets();
  }

  @Override
  public Resources getResources()
  {
    if (mResources == null)
      mResources = super.getResources();

    return mResources;
  }

  @Override
  public Object getSystemService(String name)
  {
    if (LAYOUT_INFLATER_SERVICE.equals(name))
    {
      if (mInflater == null)
        mInflater = LayoutInflater.from(getBaseContext()).cloneInContext(this);

      return mInflater;
    }
    return getBaseContext().getSystemService(name);
  }

  @Override
  public Resources.Theme getTheme()
  {
    if (mTheme != null)
      return mTheme;

    // 0 means no theme has been chosen, so Material Light is used.
    if (mThemeResId == 0)
      mThemeResId = android.R.style.Theme_Material_Light;

    init();

    return mTheme;
  }

  @Override
  public void setTheme(int resid)
  {
    // The same id is not applied twice. A new id is applied over the existing theme, so attributes
    // it does not define keep their earlier values.
    if (mThemeResId != resid)
    {
      mThemeResId = resid;
      init();
    }
  }

  public final void init()
  {
    // The theme is created once, starting as a copy of the base context's theme, so the chosen
    // style overrides only the attributes it defines.
    if (mTheme == null)
    {
      mTheme = getResources().newTheme();
      Resources.Theme theme = getBaseContext().getTheme();
      if (theme != null)
        mTheme.setTo(theme);
    }
    mTheme.applyStyle(mThemeResId, true);
  }
}
