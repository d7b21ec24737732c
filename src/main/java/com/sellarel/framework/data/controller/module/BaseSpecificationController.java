package com.sellarel.framework.data.controller.module;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.sellarel.framework.data.bean.Account;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps an account's module specifications, stored on the device (one preference file per
 * account) and loaded on first use; with nothing stored, the modules' defaults are loaded.
 */
public abstract class BaseSpecificationController {

    protected final Account account;

    protected final Context context;

    private List<ModuleSpecification> specifications;

    protected BaseSpecificationController(Account account, Context context) {
        this.account = account;
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Builds the default specification of every module and stores them with
     * {@link #setSpecifications(List)}.
     */
    public abstract void loadDefaultSpecifications();

    private SharedPreferences preferences() {
        return context.getSharedPreferences(context.getPackageName() + "_module.specifications." + account.getId(),
                Context.MODE_PRIVATE);
    }

    /**
     * The stored specifications grouped by category: element i holds category i (in stored order).
     */
    public List<List<ModuleSpecification>> loadSpecifications() {
        List<List<ModuleSpecification>> groups = new ArrayList<List<ModuleSpecification>>();
        groups.add(new ArrayList<ModuleSpecification>());
        for (ModuleSpecification specification : getSpecifications()) {
            int category = Math.max(0, specification.getCategory());
            while (groups.size() <= category) {
                groups.add(new ArrayList<ModuleSpecification>());
            }
            groups.get(category).add(specification);
        }
        return groups;
    }

    /**
     * All stored specifications; when none are stored, the modules' defaults.
     */
    public synchronized List<ModuleSpecification> getSpecifications() {
        if (specifications == null) {
            specifications = read();
            if (specifications == null) {
                specifications = new ArrayList<ModuleSpecification>();
                loadDefaultSpecifications();
            }
        }
        return specifications;
    }

    /**
     * The specification of a module id, or null.
     */
    public ModuleSpecification getSpecification(String moduleId) {
        for (ModuleSpecification specification : getSpecifications()) {
            if (moduleId != null && moduleId.equals(specification.getModuleId())) {
                return specification;
            }
        }
        return null;
    }

    /**
     * Replaces the specifications and stores them.
     */
    public synchronized void setSpecifications(List<ModuleSpecification> list) {
        specifications = new ArrayList<ModuleSpecification>(list);
        preferences().edit().putString("specifications", new Gson().toJson(specifications)).apply();
    }

    /**
     * Stores the given specifications in place of the ones with the same module id, adding the
     * others.
     */
    public synchronized void saveSpecifications(List<ModuleSpecification> source) {
        List<ModuleSpecification> merged = new ArrayList<ModuleSpecification>(getSpecifications());
        for (ModuleSpecification specification : source) {
            boolean replaced = false;
            for (int i = 0; i < merged.size(); i++) {
                String id = merged.get(i).getModuleId();
                if (id != null && id.equals(specification.getModuleId())) {
                    merged.set(i, specification);
                    replaced = true;
                    break;
                }
            }
            if (!replaced) {
                merged.add(specification);
            }
        }
        setSpecifications(merged);
    }

    private List<ModuleSpecification> read() {
        String json = preferences().getString("specifications", null);
        if (json == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json, new TypeToken<List<ModuleSpecification>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * Forgets the loaded specifications (the stored ones stay).
     */
    public synchronized void release() {
        specifications = null;
    }
}
