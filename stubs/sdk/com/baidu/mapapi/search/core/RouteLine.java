// Stand-in for the Baidu search SDK's RouteLine: start, end and steps; plain fields, as RouteMapActivity reads a route back with Gson.
package com.baidu.mapapi.search.core;

import java.util.List;

public class RouteLine<T> {
	protected RouteNode starting;
	protected RouteNode terminal;
	protected List<T> steps;

	public RouteNode getStarting() {
		return starting;
	}

	public RouteNode getTerminal() {
		return terminal;
	}

	public List<T> getAllStep() {
		return steps;
	}
}
