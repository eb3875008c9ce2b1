// Stand-in for the Baidu search SDK's DrivingRouteLine and its DrivingStep.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;

import java.util.List;

public class DrivingRouteLine extends RouteLine<DrivingRouteLine.DrivingStep> {
	DrivingRouteLine() {
	}

	DrivingRouteLine(RouteNode starting, RouteNode terminal, List<DrivingStep> steps) {
		this.starting = starting;
		this.terminal = terminal;
		this.steps = steps;
	}

	/**
	 * The SDK's step also gives distance and way points; this one keeps only entrance and
	 * instructions.
	 */
	public static class DrivingStep {
		private RouteNode entrance;
		private String instructions;

		DrivingStep() {
		}

		DrivingStep(RouteNode entrance, String instructions) {
			this.entrance = entrance;
			this.instructions = instructions;
		}

		public RouteNode getEntrance() {
			return entrance;
		}

		public String getInstructions() {
			return instructions;
		}
	}
}
